/*
 * Checks that the favourites tab (pager page 1) lists only audio favourites, in the same order as
 * the home rows that were favourited. It also checks that removing a favourite there unchecks the
 * toggle on the matching home row.
 */
package com.milalix.tinyapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.fragments.TabLikeFragment;
import com.milalix.tinyapp.models.inner.ResourceModel;

import org.junit.Test;

import static com.milalix.tinyapp.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FavouritesTest extends AppTestBase {
    @Test
    public void favouritesTabListsTheFavouritesOfItsType() throws Exception {
        MainActivity main = main().get();
        View page = page(main, TabLikeFragment.class);
        RecyclerView favs = musicList(page);
        tab(main, 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty_container).getVisibility());
        assertEquals(0, rows(favs, R.id.tv_name));

        tab(main, 0);
        RecyclerView home = home(main);
        tap(home, R.id.tg_fav, 0);
        tap(home, R.id.tg_fav, 1);
        // a video favourite (made elsewhere) is not listed here
        AppContext.getInstance().setResourceFav(new Gson().fromJson("{id:46,type:'mp4'}", ResourceModel.class), true);
        tab(main, 1);
        assertEquals(View.GONE, page.findViewById(R.id.ll_empty_container).getVisibility());
        // Three favourites now exist: two tapped on home and one of type mp4 set directly on
        // AppContext. Only the two audio ones are expected as rows.
        assertEquals(2, rows(favs, R.id.tv_name));
        assertEquals(text(home, R.id.tv_name, 0), text(favs, R.id.tv_name, 0));
        assertEquals(text(home, R.id.tv_name, 1), text(favs, R.id.tv_name, 1));

        // Untapping in the favourites list removes its row, and the same item's toggle on home row
        // 0 becomes unchecked.
        tap(favs, R.id.tg_fav, 0);
        assertEquals(1, rows(favs, R.id.tv_name));
        assertFalse(((ToggleButton) row(home, R.id.tg_fav, 0).findViewById(R.id.tg_fav)).isChecked());
    }
}
