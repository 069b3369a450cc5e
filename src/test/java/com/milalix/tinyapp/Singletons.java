/*
 * Stops any playback, then nulls the static fields that hold the audio controller, DAO helper,
 * ImageHelper's Picasso, EventBus's default bus and the update listener, so the next lookup of
 * each builds a new one. DataRequestCenter keeps its instance, but every boolean field it declares
 * is reset to false.
 */
package com.milalix.tinyapp;

import com.milalix.tinyapp.audio.AudioControllerDelegate;
import com.milalix.tinyapp.download.CustomDaoHelper;
import com.milalix.tinyapp.https.DataRequestCenter;
import com.milalix.tinyapp.images.ImageHelper;

import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * The app's singletons outlive a test in Robolectric's shared sandbox; a new test starts them
 * afresh, as a new process would.
 */
class Singletons {
    static void reset() throws Exception {
        // Playback is stopped through the old controller before its field is cleared, after which
        // that controller can no longer be reached.
        AudioControllerDelegate.getInstance().stop();
        clear(AudioControllerDelegate.class, "instance");
        clear(CustomDaoHelper.class, "instance");
        clear(ImageHelper.class, "picasso");
        clear(EventBus.class, "defaultInstance");
        clear(UmengUpdateAgent.class, "sListener");
        for (Field field : DataRequestCenter.class.getDeclaredFields()) {
            // Matches primitive boolean fields only; Boolean fields stay as they are. For static
            // fields, setBoolean ignores the instance.
            if (field.getType() == boolean.class) {
                field.setAccessible(true);
                field.setBoolean(DataRequestCenter.getInstance(), false);
            }
        }
    }

    /**
     * The field must exist and be static: passing null as the object works only for static fields.
     */
    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
