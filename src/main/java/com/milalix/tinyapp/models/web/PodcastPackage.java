package com.milalix.tinyapp.models.web;

import com.milalix.tinyapp.models.ResourceModule;

import java.util.ArrayList;
import java.util.List;

/**
 * A podcast package as the server sends it; the app lists packages as modules.
 */
public class PodcastPackage {
    private int id;
    private String name;

    /**
     * Keeps the server's order; an empty list gives an empty list, and a null list throws in the
     * loop.
     */
    public static List<ResourceModule> toModules(List<PodcastPackage> packages) {
        List<ResourceModule> modules = new ArrayList<>();
        for (PodcastPackage podcastPackage : packages) {
            modules.add(new ResourceModule(podcastPackage.id, podcastPackage.name));
        }
        return modules;
    }
}
