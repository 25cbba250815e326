/*
 * Renders the comment, like and flag controls for one news item or comment, and shows pending
 * states while a change is under way. The constructor reads style attributes first, inflates the
 * chosen layout and, if the static fields are still unset, loads label strings, colors and icons
 * into them, where every instance shares them. bindNews or bindComment copies counts, like state
 * and the matching flag label into fields, then calls updateAll, which redraws all three sections.
 * toggleLike and setFlag draw a pending state without changing those fields, so refreshFlag or a
 * new bind restores the stored state.
 */
package com.prinevel.newsfeed.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.core.StellarNewsfeed.Model.StellarFlags.Flag;

import com.talrotia.PlayOnKS.R;

import java.util.ArrayList;
import java.util.List;

public class StellarSocialWidget extends RelativeLayout {

    /**
     * Shared by all instances and loaded from resources only while any of the four is still null.
     */
    public static String commentSingular;
    public static String commentPlural;
    public static String likeSingular;
    public static String likePlural;

    /**
     * -1 means not loaded yet; calling setDefaultColor or setSelectedColor before the first
     * instance is built keeps that color from being loaded from resources.
     */
    private static int defaultColor = -1;
    private static int selectedColor = -1;

    private StyleAttributes styleAttributes;

    public static Drawable likeIcon;
    public static Drawable likedIcon;
    public static Drawable flagIcon;
    public static Drawable flaggedIcon;

    /**
     * Starts from a resource boolean when the views are set up; updateAll can only turn it off, so
     * once cleared it stays false for this instance.
     */
    private boolean flagAllowed;


    public TextView commentLabelView;
    public TextView likeLabelView;
    public TextView flagLabelView;

    public TextView commentTextView;
    public TextView likeTextView;
    public TextView flagTextView;

    public int commentCount;
    public int likeCount;

    public boolean liked;

    /**
     * Label of the flag set on the bound item, or an empty string when no flag key matches.
     */
    public String flag;
    public ArrayList<String> flags;

    public StellarSocialWidget(Context context) {
        this(context, null);
    }

    public StellarSocialWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StellarSocialWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This must run before initViews. It picks the layout and this widget's own selected
        // color, if its attributes give one.
        styleAttributes = new StyleAttributes(context, attrs);
        initViews();
    }

    private void initViews() {
        Context context = getContext();

        RelativeLayout.inflate(context, styleAttributes.getLayoutResId(), this);

        commentLabelView = findViewById(R.id.comment_label_text_view);
        likeLabelView = findViewById(R.id.like_label_text_view);
        flagLabelView = findViewById(R.id.flag_label_text_view);

        commentTextView = findViewById(R.id.comment_text_view);
        likeTextView = findViewById(R.id.like_text_view);
        flagTextView = findViewById(R.id.flag_text_view);

        if (commentSingular == null || commentPlural == null || likeSingular == null || likePlural == null) {
            commentSingular = context.getString(R.string.comment);
            commentPlural = context.getString(R.string.comments);
            likeSingular = context.getString(R.string.like);
            likePlural = context.getString(R.string.likes);
        }

        flagAllowed = context.getResources().getBoolean(R.bool.news_allowed_to_flag);

        if (defaultColor == -1) {
            defaultColor = ContextCompat.getColor(context, R.color.news_icon_default);
        }
        if (selectedColor == -1) {
            selectedColor = ContextCompat.getColor(context, R.color.news_icon_selected);
        }

        if (likeIcon == null) {
            likeIcon = ContextCompat.getDrawable(context, R.drawable.ic_news_like);
        }
        if (likedIcon == null) {
            likedIcon = ContextCompat.getDrawable(context, R.drawable.ic_news_liked);
        }

        if (flagIcon == null) {
            flagIcon = ContextCompat.getDrawable(context, R.drawable.ic_news_flag);
        }
        if (flaggedIcon == null) {
            flaggedIcon = ContextCompat.getDrawable(context, R.drawable.ic_news_flagged);
        }
    }

    /**
     * Changes the color for every instance, but a widget shows it only when it next redraws.
     */
    public static void setDefaultColor(int color) {
        defaultColor = color;
    }

    public static void setSelectedColor(int color) {
        selectedColor = color;
    }

    public String getFlag() {
        return flag;
    }

    public ArrayList<String> getFlags() {
        return flags;
    }

    public void setOnCommentClickListener(OnClickListener listener) {
        commentTextView.setOnClickListener(listener);
    }

    public void setOnFlagClickListener(OnClickListener listener) {
        flagTextView.setOnClickListener(listener);
    }

    public void setOnLikeClickListener(OnClickListener listener) {
        likeTextView.setOnClickListener(listener);
    }

    /**
     * The item's flagged key is mapped to its label through flags, and the labels of all flags are
     * kept so the flag section knows whether there are any choices.
     */
    public void bindNews(StellarNewsfeed.Model.News news, List<Flag> flags, boolean allowComments, boolean allowFlag) {
        commentCount = news.getCommentCount();
        likeCount = news.getLikeCount();

        liked = news.isLiked();

        flag = findFlagLabel(news.getFlagged(), flags);
        this.flags = collectLabels(flags);

        updateAll(allowComments, allowFlag);
    }

    /**
     * Redraws the stored flag without the pending state, which undoes the dimmed look drawn by
     * setFlag.
     */
    public void refreshFlag() {
        updateFlagLabel(flag, false);
    }

    public void bindComment(StellarNewsfeed.Model.Comment comment, List<Flag> flags, boolean allowFlag) {
        // -1 hides the comment count label, because updateCommentLabel shows it only for counts
        // above zero; passing false to updateAll also hides the comment button.
        commentCount = -1;
        likeCount = comment.getLikes();

        liked = comment.isLiked();

        flag = findFlagLabel(comment.getFlagged(), flags);
        this.flags = collectLabels(flags);

        updateAll(false, allowFlag);
    }

    private void updateAll(boolean allowComments, boolean allowFlag) {
        if (!allowFlag) {
            flagAllowed = false;
        }

        updateCommentLabel(commentCount, allowComments);
        updateLikeLabel(likeCount, liked, false);
        updateFlagLabel(flag, false);
    }

    private void updateCommentLabel(int commentCount, boolean allowComments) {
        // With 1 the label reads "1 " plus the singular word, with 3 it reads "3 " plus the
        // plural, and 0 or less hides the label.
        if (commentCount > 0) {
            String commentLabel = commentCount + " "
                    + (commentCount > 1 ? commentPlural : commentSingular);
            commentLabelView.setText(commentLabel);
            commentLabelView.setVisibility(VISIBLE);
        } else {
            commentLabelView.setVisibility(GONE);
        }

        if (allowComments) {
            commentTextView.setVisibility(VISIBLE);
        } else {
            commentTextView.setVisibility(GONE);
        }

        // The comment button always uses the default color; its left drawable must come from the
        // layout, since this method never sets one.
        commentTextView.setTextColor(defaultColor);
        tintLeftDrawable(commentTextView, defaultColor);
    }

    private void updateLikeLabel(int likesCount, boolean isLiked, boolean pending) {
        if (likesCount > 0) {
            String likesLabel = likesCount + " "
                    + (likesCount > 1 ? likePlural : likeSingular);
            likeLabelView.setText(likesLabel);
            likeLabelView.setVisibility(VISIBLE);
        } else {
            likeLabelView.setVisibility(GONE);
        }

        // Liked shows the unlike text and liked icon in the widget's selected color; otherwise it
        // shows the like text and like icon in the default color.
        if (isLiked) {
            likeTextView.setText(R.string.unlike);
            likeTextView.setTextColor(widgetSelectedColor());
            setLeftDrawable(likeTextView, likedIcon);
            tintLeftDrawable(likeTextView, widgetSelectedColor());
        } else {
            likeTextView.setText(R.string.like);
            likeTextView.setTextColor(defaultColor);
            setLeftDrawable(likeTextView, likeIcon);
            tintLeftDrawable(likeTextView, defaultColor);
        }

        // Pending disables the button, so its click listener does not fire, and dims it to 30%
        // opacity until a redraw without pending.
        if (pending) {
            likeTextView.setEnabled(false);
            likeTextView.setAlpha(0.3f);
        } else {
            likeTextView.setEnabled(true);
            likeTextView.setAlpha(1.0f);
        }
    }

    private void updateFlagLabel(String flag, boolean pending) {
        // With no flag choices the whole flag section is hidden, whatever flagAllowed says.
        if (flags != null && !flags.isEmpty()) {
            if (isFlagged(flag)) {
                flagLabelView.setText(flag);
                flagTextView.setText(R.string.unflag);
                flagTextView.setTextColor(widgetSelectedColor());
                setLeftDrawable(flagTextView, flaggedIcon);
                tintLeftDrawable(flagTextView, widgetSelectedColor());
            } else {
                flagLabelView.setText("");
                flagTextView.setText(R.string.flag);
                flagTextView.setTextColor(defaultColor);
                setLeftDrawable(flagTextView, flagIcon);
                tintLeftDrawable(flagTextView, defaultColor);
            }

            if (pending) {
                flagTextView.setEnabled(false);
                flagTextView.setAlpha(0.3f);
            } else {
                flagTextView.setEnabled(true);
                flagTextView.setAlpha(1.0f);
            }

            if (flagAllowed) {
                flagLabelView.setVisibility(VISIBLE);
                flagTextView.setVisibility(VISIBLE);
            } else {
                flagLabelView.setVisibility(GONE);
                flagTextView.setVisibility(GONE);
            }
        } else {
            flagLabelView.setVisibility(GONE);
            flagTextView.setVisibility(GONE);
        }
    }

    /**
     * A flag counts as set unless it is empty or matches the unflagged or unflag string, ignoring
     * case.
     */
    private boolean isFlagged(String flag) {
        if (TextUtils.isEmpty(flag)) {
            return false;
        }

        String unflagged = getContext().getString(R.string.unflagged);
        String unflag = getContext().getString(R.string.unflag);

        return !flag.equalsIgnoreCase(unflagged) && !flag.equalsIgnoreCase(unflag);
    }

    /**
     * This widget's selectedColor attribute if it has one, else the shared selected color.
     */
    private int widgetSelectedColor() {
        return styleAttributes.selectedColor != -1 ? styleAttributes.selectedColor : selectedColor;
    }

    /**
     * Index 0 of getCompoundDrawables is the left drawable. Before Lollipop it is wrapped so
     * DrawableCompat tinting works, and mutate keeps the tint from reaching other drawables that
     * share its constant state. Setting it again applies the tinted drawable. Without a left
     * drawable, an error is logged and nothing changes.
     */
    private void tintLeftDrawable(TextView view, int color) {
        Drawable leftDrawable = view.getCompoundDrawables()[0];
        if (leftDrawable != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                leftDrawable = DrawableCompat.wrap(leftDrawable);
            }
            DrawableCompat.setTint(leftDrawable.mutate(), color);
            setLeftDrawable(view, leftDrawable);
        } else {
            Log.e("SocialWidget", "setLeftDrawableTint: No Left Drawable Found!!");
        }
    }

    private void setLeftDrawable(TextView view, Drawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The padding value is in pixels, not dp.
        view.setCompoundDrawablePadding(5);
    }

    // Shows the toggled like state as pending; returns true if the item becomes liked
    public boolean toggleLike() {
        // Computes the count for the new state without storing it: 4 likes and not liked shows 5
        // as liked, while 4 and liked shows 3; liked and likeCount keep their old values.
        int likeCount = this.likeCount + (liked ? -1 : 1);
        updateLikeLabel(likeCount, !liked, true);
        return !liked;
    }

    /**
     * Draws the given label as pending but leaves the flag field unchanged, so refreshFlag goes
     * back to the stored flag.
     */
    public void setFlag(String flag) {
        updateFlagLabel(flag, true);
    }

    /**
     * Returns a new list in every case, empty for null or empty input, with labels in the same
     * order as flags.
     */
    public static ArrayList<String> collectLabels(List<Flag> flags) {
        ArrayList<String> labels = new ArrayList<>();
        if (flags == null || flags.isEmpty()) {
            return labels;
        }

        for(int i = 0; i < flags.size(); i++) {
            Flag flag = flags.get(i);
            labels.add(flag.getLabel());
        }
        return labels;
    }

    /**
     * Returns the label of the first flag whose key equals flaggedKey, or an empty string when
     * none does, which includes a null flaggedKey.
     */
    public static String findFlagLabel(String flaggedKey, List<Flag> flags) {
        if (flags != null && !flags.isEmpty()) {
            for (int i = 0; i < flags.size(); i++) {
                Flag flag = flags.get(i);
                if (flag.getKey().equals(flaggedKey)) {
                    return flag.getLabel();
                }
            }
        }

        return "";
    }

    /**
     * Reads this widget's XML attributes once, in the constructor: the layout to inflate,
     * defaulting to the standard social widget layout, and an optional selected color.
     */
    public class StyleAttributes {

        private int layoutResId;
        private int selectedColor;

        public StyleAttributes(Context context, AttributeSet attributeSet) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.StellarSocialWidget, 0, 0);
            try {
                layoutResId = typedArray.getResourceId(R.styleable.StellarSocialWidget_layoutResource,
                        R.layout.stellar_social_widget);

                // A missing attribute gives -1, which makes the widget use the shared selected
                // color.
                selectedColor = typedArray.getColor(R.styleable.StellarSocialWidget_selectedColor, -1);
            } finally {
                // Recycling in finally releases the TypedArray even if a lookup throws.
                typedArray.recycle();
            }
        }

        public int getLayoutResId() {
            return layoutResId;
        }
    }
}
