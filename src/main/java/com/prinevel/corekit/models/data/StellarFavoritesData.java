package com.prinevel.corekit.models.data;

/**
 * A record a member can like or comment on (posts and their comments).
 */
public class StellarFavoritesData extends StellarData {
}
