/*
 * Callbacks for one download: start, then progress updates, then success or error.
 */
package com.ixdetro.adsdk.service;

public interface UpdateProgressListener {

    void start();

    void update(int progress);

    void success();

    void error();
}
