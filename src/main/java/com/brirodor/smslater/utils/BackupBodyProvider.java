package com.brirodor.smslater.utils;

/**
 * Supplies the request body a task posts.
 */
public interface BackupBodyProvider {
    String getBody();
}
