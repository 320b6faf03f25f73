/*
 * Stand-in for the database holder that DBFlow generates for the ad library
 * (paradva.nikunj.nikads), which can't be had here: it holds no database.
 */
package com.raizlabs.android.dbflow.config;

public final class nikadsGeneratedDatabaseHolder {
}
