/*
 * Returns the SQLite-backed repository, which opens its database only on first use.
 */
package com.nornenex.notes.data;

import android.content.Context;

public final class RepositoryFactory {
	public static DataRepository createDataRepository(Context context) {
		return new DatabaseRepository(context);
	}
}
