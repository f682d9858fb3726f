package com.syvoNo.Emb.Free

/**
 * Build constants (the Gradle build would generate this class).
 */
object BuildConfig {
    /**
     * Kept equal to this file's package name, as a generated BuildConfig would be.
     */
    const val APPLICATION_ID = "com.syvoNo.Emb.Free"
}
