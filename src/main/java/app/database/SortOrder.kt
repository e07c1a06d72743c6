/*
 * Lists the sort orders, each with a column name, an SQL name, a settings key and a source-type
 * column to select. fromName maps a stored settings key back to an order, and toRandom maps any
 * order to one of the two random variants.
 */
package app.database

enum class SortOrder private constructor(
	private val columnName: String?,
	val sql: String?,
	val settings: String?,
	val songSelectColumns: String?
) {
	AUTHOR(
		DbSchema.AUTHOR_ID,
		DbSchema.AUTHOR_NAME,
		DbSchema.SORT_BY_AUTHOR,
		DbSchema.AUTHOR_TABLE_SOURCE_TYPE
	),
	SONG(
		DbSchema.SONG_ID,
		DbSchema.SONG_NAME,
		DbSchema.SORT_BY_SONG,
		DbSchema.SONG_TABLE_SOURCE_TYPE
	),
	/**
	 * Random orders have no column or settings name, so settings is null for them.
	 */
	RANDOM_AUTHOR(
				null,
		DbSchema.RANDOM_NAME,
				null,
				DbSchema.AUTHOR_TABLE_SOURCE_TYPE
	),
	RANDOM_SONG(
				null,
		DbSchema.RANDOM_NAME,
				null,
				DbSchema.SONG_TABLE_SOURCE_TYPE
	),
	UPDATED_AT(
		DbSchema.UPDATED_AT,
		DbSchema.UPDATED_AT_NAME,
		DbSchema.SORT_BY_UPDATED_AT,
		DbSchema.SONG_TABLE_SOURCE_TYPE
	),
	CREATED_AT(
		DbSchema.CREATED_AT,
		DbSchema.CREATED_AT_NAME,
		DbSchema.SORT_BY_CREATED_AT,
		DbSchema.SONG_TABLE_SOURCE_TYPE
	);

    fun toRandom(): SortOrder {
		// Only SONG and RANDOM_SONG map to RANDOM_SONG; AUTHOR, UPDATED_AT and CREATED_AT map to
		// RANDOM_AUTHOR.
		return if (this == SONG || this == RANDOM_SONG) RANDOM_SONG else RANDOM_AUTHOR
	}

	companion object {
		// Unknown names fall back to SONG
		@Throws(IllegalArgumentException::class)
		fun fromName(name: String): SortOrder {
			return if (DbSchema.SORT_BY_AUTHOR == name) {
				AUTHOR
			} else if ("songy" == name || DbSchema.SORT_BY_SONG == name) {
				SONG
			} else if (DbSchema.SORT_BY_UPDATED_AT == name) {
				UPDATED_AT
			} else if (DbSchema.SORT_BY_CREATED_AT == name) {
				CREATED_AT
			} else {
				// No name leads to a random order, because those orders have no settings key.
				SONG
			}
		}
	}
}
