package com.prinevel.newsfeed.ui.details;

import com.prinevel.newsfeed.core.StellarNewsfeed;

import java.util.ArrayList;
import java.util.List;

/**
 * What the details screen shows: the post, the comments loaded so far in their order, and the
 * flags members can give.
 */
public class DetailsModel {

    StellarNewsfeed.Model.News news;
    final List<StellarNewsfeed.Model.Comment> comments = new ArrayList<>();
    List<StellarNewsfeed.Model.StellarFlags.Flag> flags = new ArrayList<>();

    /** The position of the comment with that id; -1 when it is not loaded. */
    int positionOf(int commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getId() == commentId) {
                return i;
            }
        }
        return -1;
    }

    /** The key of the flag with that label; null for any other text (such as "Unflag"). */
    String flagKey(String label) {
        for (StellarNewsfeed.Model.StellarFlags.Flag flag : flags) {
            if (flag.getLabel().equals(label)) {
                return flag.getKey();
            }
        }
        return null;
    }
}
