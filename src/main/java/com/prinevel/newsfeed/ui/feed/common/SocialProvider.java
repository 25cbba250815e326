package com.prinevel.newsfeed.ui.feed.common;

/**
 * The video hosts of posts' attachments: an attachment whose address names one of them (in any
 * case) is a video.
 */
public enum SocialProvider {
    YOUTUBE,
    VIMEO
}
