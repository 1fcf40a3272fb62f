/*
 * Builds every chat row in code as a FrameLayout holding a rounded text bubble and, depending on
 * its kind, an avatar, a tail image and a progress indicator. getView sorts messages into
 * other-user, own and system rows, and splits the first two by showExtInfo. getItemViewType
 * numbers the same five kinds 0 to 4, so the list hands back only a recycled row of the kind being
 * bound. A row is built once and keeps its views in a holder stored as its tag, and each later
 * bind resets only text, spans, avatar, padding and margins. The caller passes in the row width
 * through updateParentSize and the screen orientation through setOrienation.
 */
package velranix.com.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Constants;
import com.infos.ChatMessageInfo;
import com.managers.TextSizeManager;
import com.utils.BitmapUtils;
import com.utils.CustomTypeFaceSpan;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallPulseSyncIndicator;

import velranix.com.MainActivity;
import velranix.com.R;

import java.util.ArrayList;

/**
 * The list given to the constructor is the same one the superclass receives, and getCount and
 * getItem read it directly. Changes to that list show in the rows once the adapter is told its
 * data changed.
 */
public class ChatListAdapter extends ArrayAdapter {
    /**
     * Top padding of a row, in pixels. getView overwrites it with px(4) on every call before any
     * row reads it, so first-message rows get px(4) and continuation rows get half of that.
     */
    private int paddLine = 0;
    private Context context;
    private ArrayList<ChatMessageInfo> messages;
    /**
     * The x value is read on every bind of an own-message row to right-align its bubble. The Point
     * is held by reference, so later changes the caller makes to that same object are seen as
     * well.
     */
    private Point parentSize;
    /**
     * Both faces are loaded once from the app's assets and shared by all rows. In a translated
     * text the medium face marks the original line, and the regular face marks the translation and
     * plain messages.
     */
    private Typeface robotoRegular, robotoMedium;
    /**
     * Orientation constant stored by setOrienation. getView reads it only while building a new
     * row, to choose that row's line spacing.
     */
    private int _orientantion;

    public ChatListAdapter(Context context, ArrayList<ChatMessageInfo> messages, Point parentSize, int padding) {
        // The layout resource is 0 because getView builds every row itself and never calls the
        // superclass version.
        super(context, 0, messages);
        this.context = context;
        this.messages = messages;
        this.parentSize = parentSize;
        this.paddLine = padding;
        robotoRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Converts dp to whole pixels by multiplying with the screen density and rounding. At density
     * 1.5, px(3) is 4.5 and rounds to 5; at density 2, px(4) is 8.
     */
    public int px(float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Takes effect the next time getView binds a row. Own-message rows already on screen keep
     * their computed margins until they are bound again.
     */
    public void updateParentSize(Point pSize) {
        parentSize = pSize;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * The id is simply the row's position in the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only rows built after this call get the new line spacing. A recycled row keeps the spacing
     * it was built with, because the spacing is set only while building.
     */
    public void setOrienation(int orien) {
        _orientantion = orien;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null unless the system branch runs, which is how the visibility code at the end
        // acts on system rows alone.
        ChatViewHolderSys holder1 = null;
        final ChatMessageInfo item = (ChatMessageInfo) getItem(position);
        // When not null, this is a row the adapter built earlier for the same view type, and it is
        // reused as the FrameLayout.
        FrameLayout messageView = (FrameLayout) convertView;
        int avatarMargin = px(3); // margin from side

        // Tail image size, px(4) wide and px(10) tall; at density 2 that is 8 by 20 pixels.
        final int bubbleTriangleW = px(4);
        final int bubbleTriangleH = px(10);
        final int bubbleTriangleLeft = px(6); // gap between avatar and bubble tail

        // indicatorMargin is the own bubble's right margin while a translation is shown or
        // pending. The two indicator values together place the indicator px(8) + px(5) = px(13)
        // right of the bubble's left edge.
        final int indicatorMargin = px(4);
        final int avatarIndicatorMarginLeft = px(8);
        final int avatarIndicatorMarginBottom = px(5);

        // Corner radius of every bubble body.
        final int corners = px(4);
        // Used as a pixel size as is, by the layout params and by the ring drawing, with no
        // conversion through px.
        final int avatarSize = Constants.AVATAR_WIDTH;
        final int padChat = px(3);
        float baseComp = 1.5f;

        int orientation = _orientantion;

        // Used as the right-side gap of every bubble, as the own tail's reference offset and,
        // through paddLine, as the row's top padding.
        int leftMargin = px(4);

        // Bubble text padding is px(3) on top, px(5) at the bottom and px(9) on each side; the
        // side pair is also subtracted twice to get maxTextWidth.
        int txtViewPadding = px(3);
        int txtViewPaddingBottom = px(5);
        int txtViewPaddingR = px(9);

        int triangleTopPadding = px(3);

        // Font size in dp, read from TextSizeManager on every bind. setTextSize takes it as dp,
        // while the size spans convert it to pixels with px.
        int fontSizeT;
        // maximal width available for own messages
        int maxTextWidth = parentSize.x - txtViewPaddingR - txtViewPaddingR;
        //flag to indicate when it's tablet for determine whose avatars have in res
        boolean isTablet = MainActivity.isTablet;
        //pixels margins for controls
        paddLine = leftMargin;
        //size of fonts setings (depended from ores types and dpi)
        fontSizeT = TextSizeManager.fontSizeForChatListAdatper;

        // Other-user messages sit on the left. Avatar, ring and tail appear only with showExtInfo;
        // without it, the bubble is indented by the same amount, so its left edge matches a bubble
        // that has them.
        if (item.userType == Constants.UserType.OTHER) {
			/*
			  ONE PERSON CONTAINER
			 */
            if (item.showExtInfo) {
                ChatViewHolderOther holder;
                // Built only when the list has no recycled row to offer. Everything set inside
                // this block, such as colors and line spacing, stays fixed for the life of the
                // row.
                if (messageView == null) {
                    // Bubble body. It fills the canvas clip bounds from left to right and from y 0
                    // to the bottom, with px(4) rounded corners, in the other-user bubble color.
                    // Calls to setAlpha and setColorFilter do nothing, so alpha and color filters
                    // have no effect on it.
                    final Drawable shapeDrawableOtherN = new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {
                            Rect bounds = canvas.getClipBounds();
                            RectF rectangle = new RectF(bounds.left, 0, bounds.right, bounds.bottom);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Constants.TEXT_COLOR_OTHER_USER_BUBBLE);
                            canvas.drawRoundRect(rectangle, corners, corners, paint);
                        }

                        @Override
                        public int getOpacity() {
                            return PixelFormat.UNKNOWN;
                        }

                        @Override
                        public void setAlpha(int alpha) {
                        }

                        @Override
                        public void setColorFilter(@Nullable ColorFilter colorFilter) {
                        }
                    };

                    // Tail image. It decodes the red tail resource on each draw, scales it to the
                    // tail size and draws it at the top-left corner. Any exception is caught and
                    // nothing is drawn, so a failed decode leaves the tail blank instead of
                    // stopping the list.
                    final Drawable shapeDrawableOtherBubble = new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Constants.TEXT_COLOR_OTHER_USER_BUBBLE);
                            try {
                                Bitmap bubbleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_tail_red);
                                bubbleBitmap = BitmapUtils.scaleBitmap(bubbleBitmap, bubbleTriangleW, bubbleTriangleH);
                                canvas.drawBitmap(bubbleBitmap, 0, 0, paint);
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public int getOpacity() {
                            return PixelFormat.UNKNOWN;
                        }

                        @Override
                        public void setAlpha(int alpha) {
                        }

                        @Override
                        public void setColorFilter(@Nullable ColorFilter colorFilter) {
                        }
                    };
                    holder = new ChatViewHolderOther();
                    messageView = new FrameLayout(context);
                    messageView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    //set TEXT message
                    holder.textView = new TextView(context);
                    // Children are added in the order tail, avatar, ring, text, and FrameLayout
                    // draws later children on top. The ring therefore covers the avatar, and the
                    // text bubble covers the tail where the two overlap.
                    holder.triangl = new ImageView(context);
                    holder.triangl.setImageDrawable(shapeDrawableOtherBubble);
                    FrameLayout.LayoutParams paramstri = new FrameLayout.LayoutParams(bubbleTriangleW, bubbleTriangleH);
                    // The tail's offset is counted from the row's left edge and ignores
                    // avatarMargin. At density 2 with avatarSize 90, the avatar spans 6 to 96 and
                    // the tail starts at 12 + 90 = 102.
                    paramstri.leftMargin = bubbleTriangleLeft + avatarSize;
                    // The tail starts px(3) below the row's top, while the bubble starts at 0.
                    paramstri.topMargin = padChat;
                    messageView.addView(holder.triangl, paramstri);
                    holder.avatar = new ImageView(context);
                    FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
                    avatarParams.leftMargin = avatarMargin;
                    avatarParams.topMargin = 0;
                    messageView.addView(holder.avatar, avatarParams);
                    // The ring view has the same size and position as the avatar and carries the
                    // circle drawable as its background.
                    holder.circleImageView = new ImageView(context);
                    FrameLayout.LayoutParams ringParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
                    ringParams.leftMargin = avatarMargin;
                    ringParams.topMargin = 0;
                    messageView.addView(holder.circleImageView, ringParams);
                    // Thin ring around the avatar: a black 1-pixel stroke at alpha 38 of 255,
                    // centered at half the avatar size and inset by px(1). With avatarSize 90 at
                    // density 2, that is center 45 and radius 45 - 2 = 43.
                    final Drawable shapeDrawableCIRCLE = new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {
                            Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            ringPaint.setColor(Color.BLACK);
                            ringPaint.setStyle(Paint.Style.STROKE);
                            ringPaint.setAntiAlias(true);
                            ringPaint.setStrokeWidth(1);
                            ringPaint.setAlpha(38);
                            canvas.drawCircle(avatarSize / 2, avatarSize / 2, avatarSize / 2 - px(1), ringPaint);
                        }

                        @Override
                        public int getOpacity() {
                            return PixelFormat.UNKNOWN;
                        }

                        @Override
                        public void setAlpha(int alpha) {
                        }

                        @Override
                        public void setColorFilter(@Nullable ColorFilter colorFilter) {
                        }
                    };

                    // setBackground exists from Jelly Bean on; older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.circleImageView.setBackground(shapeDrawableCIRCLE);
                    } else {
                        holder.circleImageView.setBackgroundDrawable(shapeDrawableCIRCLE);
                    }

                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The bubble body starts one pixel before the tail ends, so it overlaps the
                    // tail's last pixel column. At density 2 with avatarSize 90, that is 102 + 8 -
                    // 1 = 109.
                    params2.leftMargin = bubbleTriangleLeft + avatarSize + bubbleTriangleW - 1;
                    // FrameLayout subtracts margins from the width it offers a child, so a long
                    // bubble stops px(4) short of the row's right edge.
                    params2.rightMargin = leftMargin;
                    params2.topMargin = 0;
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    holder.textView.setTypeface(robotoRegular);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.textView.setBackground(shapeDrawableOtherN);
                    } else {
                        holder.textView.setBackgroundDrawable(shapeDrawableOtherN);
                    }

                    holder.textView.setTextColor(Constants.TEXT_COLOR_OTHER_USER);
                    // Extra pixels added to each line's height, with multiplier 1: 6 in landscape
                    // and 3 otherwise. The value is chosen only here, when the row is built.
                    int aspect;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        aspect = 6;
                    } else {
                        aspect = 3;
                    }
                    holder.textView.setLineSpacing(aspect, 1f);
                    holder.textView.setPadding(txtViewPaddingR, txtViewPadding, txtViewPaddingR, txtViewPaddingBottom);
                    messageView.addView(holder.textView, params2);
                    // The holder is stored on the row so a recycled convertView can be rebound
                    // without searching its children.
                    messageView.setTag(holder);
                } else {
                    // getItemViewType gives type 4 only to OTHER messages with showExtInfo, so a
                    // recycled row reaching this point carries a ChatViewHolderOther tag.
                    holder = (ChatViewHolderOther) convertView.getTag();
                }
                /*
                LOAD AVATAR
                 */
                //check if this country really exist?
                try {
                    // getIdentifier looks the drawable up by name at runtime. An unknown name gives
                    // 0 and the default avatar; a null countryInfo throws here, and the catch then
                    // shows the default avatar too.
                    final int resID = context.getResources().getIdentifier(item.countryInfo.emojiFileName, "drawable", context.getApplicationContext().getPackageName());
                    holder.avatar.setImageResource(resID != 0 ? resID : R.drawable.avatar_ometv);
                } catch (Exception ex) {
                    if (isTablet)
                        holder.avatar.setImageResource(R.drawable.avatar_ometv);
                    else
                        holder.avatar.setImageResource(R.drawable.avatar_ometv);
                }
                // Top padding of px(4) separates this row from the one above; the position-0 check
                // further down sets it back to 0 for the first row.
                messageView.setPadding(0, this.paddLine, 0, 0);
                //set MESSAGE
                // For other users' messages, only TRANSLATED shows the translation under the
                // original. Every other state shows the plain text.
                if (item.state != Constants.MESSAGE_TRANSLATION_STATE.TRANSLATED) {
                    // The face and size are set again on every bind, and a plain string replaces
                    // the spans, so nothing from an earlier translated bind of this recycled row
                    // carries over.
                    holder.textView.setTypeface(robotoRegular);
                    holder.textView.setText(item.messageText);
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                } else {
                    holder.textView.setText(item.messageText);
                    SpannableString spanOriginal = new SpannableString(item.messageText);
                    // The shown text is the original, a newline, then the translation.
                    // indexStartOfTranslate is the original's length, which is the newline's
                    // index, so the second-line spans begin at the newline. With original Hi and
                    // translation Hola the text is Hi, newline, Hola, iLen is 7 and the
                    // translation spans cover 2 to 7. A null translation is written as the word
                    // null by String.format.
                    String messageHToRead = String.format("%s\n%s", item.messageText, item.messageTextTranslated);
                    SpannableString spanToShow = new SpannableString(messageHToRead);
                    int iLen = spanToShow.length();
                    int indexStartOfTranslate = spanOriginal.length();
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    holder.textView.setTypeface(robotoRegular);
                    // Spans set later apply over earlier ones where they overlap. The whole text
                    // first gets px(fontSizeT) pixels in the medium face, and then the newline and
                    // translation get px(2) fewer pixels in the regular face. With fontSizeT 16 at
                    // density 2, that is 32 and 28 pixels.
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT)), 0, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT) - px(2)), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoRegular), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.textView.setText(spanToShow);
                }
                // This sets the view's base size again after the text. Inside a translated text,
                // the size spans still decide the shown size, because they cover all of it.
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
            } else {
                // without AVATAR!!!

                /*
                  ONE PERSON CONTAINER
                 */
                ChatViewHolderOtherNotVis holder;
                // Continuation row for another user. Only the bubble is built, with no avatar,
                // ring or tail, so this holder's avatar and triangl stay null.
                if (messageView == null) {
                    // Same rounded body as the first-message row, in the other-user bubble color.
                    final Drawable shapeDrawableOther = new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {
                            Rect bounds = canvas.getClipBounds();
                            RectF rectangle = new RectF(bounds.left, 0, bounds.right, bounds.bottom);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Constants.TEXT_COLOR_OTHER_USER_BUBBLE);
                            canvas.drawRoundRect(rectangle, corners, corners, paint);
                        }

                        @Override
                        public int getOpacity() {
                            return PixelFormat.UNKNOWN;
                        }

                        @Override
                        public void setAlpha(int alpha) {
                        }

                        @Override
                        public void setColorFilter(@Nullable ColorFilter colorFilter) {
                        }
                    };
                    holder = new ChatViewHolderOtherNotVis();
                    messageView = new FrameLayout(context);
                    messageView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    //set TEXT message
                    holder.textView = new TextView(context);
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Same left offset as a row with avatar and tail, avatarSize + px(6) + px(4) -
                    // 1, so bubbles of either kind share one left edge.
                    params2.leftMargin = avatarSize + bubbleTriangleLeft + bubbleTriangleW - 1;
                    params2.rightMargin = leftMargin;
                    params2.topMargin = 0;
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    holder.textView.setTypeface(robotoRegular);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.textView.setBackground(shapeDrawableOther);
                    } else {
                        holder.textView.setBackgroundDrawable(shapeDrawableOther);
                    }
                    holder.textView.setTextColor(Constants.TEXT_COLOR_OTHER_USER);
                    int aspect;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        aspect = 6;
                    } else {
                        aspect = 3;
                    }
                    holder.textView.setLineSpacing(aspect, 1f);
                    holder.textView.setPadding(txtViewPaddingR, txtViewPadding, txtViewPaddingR, txtViewPaddingBottom);
                    messageView.addView(holder.textView, params2);
                    messageView.setTag(holder);
                } else {
                    // Type 3 in getItemViewType covers exactly these rows, so the tag is this
                    // holder class.
                    holder = (ChatViewHolderOtherNotVis) convertView.getTag();
                }
                //set MESSAGE
                // Half padding keeps continuation bubbles close to the row above.
                messageView.setPadding(0, paddLine / 2, 0, 0);
                //set NORMAL message from left side
                if (item.state != Constants.MESSAGE_TRANSLATION_STATE.TRANSLATED) {
                    holder.textView.setTypeface(robotoRegular);
                    holder.textView.setText(item.messageText);
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                } else {
                    holder.textView.setText(item.messageText);
                    //translated
                    SpannableString spanOriginal = new SpannableString(item.messageText);
                    // Same two-line text and spans as the row with avatar: the original is larger
                    // and in the medium face, and from the newline on the text is smaller and in
                    // the regular face.
                    String messageHToRead = String.format("%s\n%s", item.messageText, item.messageTextTranslated);
                    SpannableString spanToShow = new SpannableString(messageHToRead);
                    int iLen = spanToShow.length();
                    int indexStartOfTranslate = spanOriginal.length();
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    holder.textView.setTypeface(robotoRegular);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT)), 0, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT) - px(2)), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoRegular), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.textView.setText(spanToShow);
                }
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
            }
        } else if (item.userType == Constants.UserType.SELF) {
            // Own messages sit on the right. FrameLayout places the bubble from the left by
            // default, so on every bind its left margin is computed from parentSize and the
            // measured text width.
            if (item.showExtInfo) {
                ChatViewHolderSelf holder;
                if (messageView == null) {
                    // Own-message bubble body, drawn like the other-user one but in the own bubble
                    // color.
                    final Drawable shapeDrawableSelfN = new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {
                            Rect bounds = canvas.getClipBounds();
                            RectF rectangle = new RectF(bounds.left, 0, bounds.right, bounds.bottom);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Constants.TEXT_COLOR_SELF_USER_BUBBLE);
                            canvas.drawRoundRect(rectangle, corners, corners, paint);
                        }

                        @Override
                        public int getOpacity() {
                            return PixelFormat.UNKNOWN;
                        }

                        @Override
                        public void setAlpha(int alpha) {
                        }

                        @Override
                        public void setColorFilter(@Nullable ColorFilter colorFilter) {
                        }
                    };

                    // Blue tail image, flipped left to right by a -1 horizontal scale and then
                    // scaled to the tail size. Decoding and flipping run on each draw, and any
                    // exception leaves the tail blank.
                    final Drawable shapeDrawableSelf = new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Constants.TEXT_COLOR_SELF_USER_BUBBLE);
                            try {
                                // mirror the tail horizontally for the right side
                                Matrix scaleM = new Matrix();
                                scaleM.preScale(-1, 1);
                                Bitmap bubbleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_tail_blue);
                                Bitmap mirroredBubbleBitmap = Bitmap.createBitmap(bubbleBitmap, 0, 0, bubbleBitmap.getWidth(), bubbleBitmap.getHeight(), scaleM, true);
                                mirroredBubbleBitmap = BitmapUtils.scaleBitmap(mirroredBubbleBitmap, bubbleTriangleW, bubbleTriangleH);
                                canvas.drawBitmap(mirroredBubbleBitmap, 0, 0, paint);
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public int getOpacity() {
                            return PixelFormat.UNKNOWN;
                        }

                        @Override
                        public void setAlpha(int alpha) {
                        }

                        @Override
                        public void setColorFilter(@Nullable ColorFilter colorFilter) {
                        }
                    };

                    holder = new ChatViewHolderSelf();
                    messageView = new FrameLayout(context);
                    messageView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    //AVATAR
                    holder.avatar = new ImageView(context);
                    FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
                    messageView.measure(0, 0);
                    avatarParams.gravity = Gravity.END;
                    avatarParams.rightMargin = 0;
                    avatarParams.topMargin = 0;
                    holder.avatar.setVisibility(View.GONE);
                    holder.triangl = new ImageView(context);
                    FrameLayout.LayoutParams paramstri = new FrameLayout.LayoutParams(bubbleTriangleW, bubbleTriangleH);
                    messageView.measure(0, 0);

                    paramstri.gravity = Gravity.END;
                    // With gravity END the tail sits at the right edge, offset by leftMargin -
                    // bubbleTriangleW, which is 0 because both are px(4). A right-aligned bubble
                    // ends px(4) before the right edge, exactly where the tail begins. At density
                    // 2 and a row width of 720, the bubble ends at 712 and the tail spans 712 to
                    // 720.
                    paramstri.rightMargin = leftMargin - bubbleTriangleW;
                    // The tail starts px(3) below the row's top, matching the offset of the tail
                    // on the left side.
                    paramstri.topMargin = triangleTopPadding;
                    holder.triangl.setImageDrawable(shapeDrawableSelf);
                    messageView.addView(holder.triangl, paramstri);
                    //set TEXT message
                    holder.textView = new TextView(context);
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // This right margin limits the width FrameLayout offers a long bubble. The
                    // TRANSLATED and WAITING binds set it to indicatorMargin, which is also px(4).
                    params2.rightMargin = leftMargin;
                    params2.topMargin = 0;
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    holder.textView.setTextColor(Constants.TEXT_COLOR_SELF_USER);
                    int aspect;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        aspect = 6;
                    } else {
                        aspect = 3;
                    }
                    holder.textView.setLineSpacing(aspect, 1f);
                    holder.textView.setPadding(txtViewPaddingR, txtViewPadding, txtViewPaddingR, txtViewPaddingBottom);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.textView.setBackground(shapeDrawableSelfN);
                    }
                    holder.textView.setBackgroundDrawable(shapeDrawableSelfN);
                    // Multi-line text stays flush left inside the right-aligned bubble.
                    holder.textView.setGravity(Gravity.START);
                    messageView.addView(holder.textView, params2);
                    // Progress indicator of px(20) by px(10). getView shows it only for WAITING
                    // and hides it for every other state.
                    FrameLayout.LayoutParams paramsP = new FrameLayout.LayoutParams(px(20), px(10));

                    // The indicator is visible when created; each bind then calls show or hide.
                    holder.indicatorView = new AVLoadingIndicatorView(context);
                    holder.indicatorView.setVisibility(View.VISIBLE);

                    holder.indicatorView.setIndicator(new BallPulseSyncIndicator());
                    holder.indicatorView.setIndicatorColor(Constants.TEXT_COLOR_SELF_USER);
                    messageView.addView(holder.indicatorView, paramsP);

                    messageView.setTag(holder);
                } else {
                    // Type 1 in getItemViewType covers exactly these rows, so the tag is this
                    // holder class.
                    holder = (ChatViewHolderSelf) convertView.getTag();
                }
                //set MESSAGE
                messageView.setPadding(0, paddLine, 0, 0);
                // The margins below are written into the LayoutParams object the TextView already
                // holds; no new params are set on the view.
                FrameLayout.LayoutParams params2z = (FrameLayout.LayoutParams) holder.textView.getLayoutParams();
                //set indicator
                if (item.state == Constants.MESSAGE_TRANSLATION_STATE.TRANSLATED) {
                    // TRANSLATED and WAITING both show the original with the translation below it
                    // and set the text's right margin to indicatorMargin. Only WAITING shows the
                    // indicator.
                    holder.textView.setText(item.messageText);
                    //translated
                    SpannableString spanOriginal = new SpannableString(item.messageText);
                    String messageHToRead = String.format("%s\n%s", item.messageText, item.messageTextTranslated);

                    SpannableString spanToShow = new SpannableString(messageHToRead);
                    int iLen = spanToShow.length();
                    int indexStartOfTranslate = spanOriginal.length();
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    holder.textView.setTypeface(robotoRegular);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT)), 0, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT) - px(2)), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoRegular), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.textView.setText(spanToShow);
                    holder.indicatorView.hide();
                    // The value is px(4), as at creation. It is written again because the params
                    // object stays with the row across recycling.
                    params2z.rightMargin = indicatorMargin;
                } else if (item.state == Constants.MESSAGE_TRANSLATION_STATE.WAITING) {
                    holder.textView.setText(item.messageText);
                    //translated
                    SpannableString spanOriginal = new SpannableString(item.messageText);
                    String messageHToRead = String.format("%s\n%s", item.messageText, item.messageTextTranslated);
                    SpannableString spanToShow = new SpannableString(messageHToRead);
                    int iLen = spanToShow.length();
                    int indexStartOfTranslate = spanOriginal.length();
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    // Unlike TRANSLATED, the base face here is the medium one. The spans over the
                    // whole text still decide which faces show.
                    holder.textView.setTypeface(robotoMedium);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT)), 0, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT) - px(2)), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoRegular), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.textView.setText(spanToShow);
                    holder.indicatorView.show();
                    params2z.rightMargin = indicatorMargin;
                } else {
                    //some text no need translate
                    holder.textView.setTypeface(robotoRegular);
                    // Plain text replaces any earlier spans, and rightMargin keeps the px(4) it
                    // already has.
                    holder.textView.setText(item.messageText);
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    holder.indicatorView.hide();
                }
                //SET LAYOUT PARAMS
                holder.textView.measure(0, 0);
                // measure(0, 0) passes UNSPECIFIED specs. The width is therefore that of the text
                // laid out with no width limit, padding included, so long text can exceed
                // maxTextWidth.
                int textWidth = holder.textView.getMeasuredWidth();
                // Short bubbles are right-aligned, since the sum reduces to parentSize.x -
                // textWidth - leftMargin. At density 2, with parentSize.x 720 and textWidth 300,
                // maxTextWidth is 684 and the margin is 720 - 300 - 8 = 412. Wider text starts at
                // parentSize.x - maxTextWidth - leftMargin instead, here 36 - 8 = 28.
                if (textWidth < maxTextWidth) {
                    params2z.leftMargin = maxTextWidth + (parentSize.x - maxTextWidth) - textWidth - leftMargin;
                } else {
                    params2z.leftMargin = parentSize.x - maxTextWidth - leftMargin;
                }
                FrameLayout.LayoutParams lparamsIndicator = (FrameLayout.LayoutParams) holder.indicatorView.getLayoutParams();
                // The gravity has no horizontal part, so FrameLayout places the indicator from the
                // left by leftMargin, px(1) above the row's bottom. Its left edge is the bubble's
                // plus px(13); at density 2 with the bubble at 412, that is 412 + 26 = 438.
                lparamsIndicator.gravity = Gravity.BOTTOM;
                lparamsIndicator.bottomMargin = px(1);
                lparamsIndicator.leftMargin = params2z.leftMargin + avatarIndicatorMarginLeft + avatarIndicatorMarginBottom;
            } else {
                // Continuation row for own messages, with only a bubble and an indicator, so this
                // holder's avatar and triangl stay null. Text and placement follow the row with
                // the tail.
                ChatViewHolderSelfNotVis holder;
                if (messageView == null) {
                    // Own-message bubble body, drawn like the other bodies.
                    final Drawable shapeDrawableSelfN = new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {
                            Rect bounds = canvas.getClipBounds();
                            RectF rectangle = new RectF(bounds.left, 0, bounds.right, bounds.bottom);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Constants.TEXT_COLOR_SELF_USER_BUBBLE);
                            canvas.drawRoundRect(rectangle, corners, corners, paint);
                        }

                        @Override
                        public int getOpacity() {
                            return PixelFormat.UNKNOWN;
                        }

                        @Override
                        public void setAlpha(int alpha) {
                        }

                        @Override
                        public void setColorFilter(@Nullable ColorFilter colorFilter) {
                        }
                    };
                    holder = new ChatViewHolderSelfNotVis();
                    messageView = new FrameLayout(context);
                    messageView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));

                    holder.textView = new TextView(context);
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params2.topMargin = 0;
                    params2.rightMargin = leftMargin;
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    holder.textView.setTypeface(robotoRegular);
                    holder.textView.setTextColor(Constants.TEXT_COLOR_SELF_USER);
                    int aspect;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        aspect = 6;
                    } else {
                        aspect = 3;
                    }
                    holder.textView.setLineSpacing(aspect, 1f);
                    holder.textView.setPadding(txtViewPaddingR, txtViewPadding, txtViewPaddingR, txtViewPaddingBottom);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.textView.setBackground(shapeDrawableSelfN);
                    }
                    holder.textView.setBackgroundDrawable(shapeDrawableSelfN);
                    holder.textView.setGravity(Gravity.START);
                    messageView.addView(holder.textView, params2);
                    FrameLayout.LayoutParams paramsP = new FrameLayout.LayoutParams(px(20), px(10));
                    holder.indicatorView = new AVLoadingIndicatorView(context);
                    holder.indicatorView.setVisibility(View.VISIBLE);
                    holder.indicatorView.setIndicator(new BallPulseSyncIndicator());
                    holder.indicatorView.setIndicatorColor(Constants.TEXT_COLOR_SELF_USER);
                    messageView.addView(holder.indicatorView, paramsP);
                    messageView.setTag(holder);
                } else {
                    // Type 2 in getItemViewType covers exactly these rows, so the tag is this
                    // holder class.
                    holder = (ChatViewHolderSelfNotVis) convertView.getTag();
                }
                //set MESSAGE
                // Half padding keeps continuation bubbles close to the row above.
                messageView.setPadding(0, paddLine / 2, 0, 0);

                FrameLayout.LayoutParams params2z = (FrameLayout.LayoutParams) holder.textView.getLayoutParams();
                //set indicator

                if (item.state == Constants.MESSAGE_TRANSLATION_STATE.TRANSLATED) {
                    holder.textView.setText(item.messageText);
                    //translated
                    SpannableString spanOriginal = new SpannableString(item.messageText);
                    String messageHToRead = String.format("%s\n%s", item.messageText, item.messageTextTranslated);

                    SpannableString spanToShow = new SpannableString(messageHToRead);
                    int iLen = spanToShow.length();
                    int indexStartOfTranslate = spanOriginal.length();
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    holder.textView.setTypeface(robotoRegular);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT)), 0, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT) - px(2)), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoRegular), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.textView.setText(spanToShow);
                    holder.indicatorView.hide();
                    params2z.rightMargin = indicatorMargin;
                } else if (item.state == Constants.MESSAGE_TRANSLATION_STATE.WAITING) {
                    holder.textView.setText(item.messageText);
                    //translated
                    SpannableString spanOriginal = new SpannableString(item.messageText);
                    String messageHToRead = String.format("%s\n%s", item.messageText, item.messageTextTranslated);
                    SpannableString spanToShow = new SpannableString(messageHToRead);
                    int iLen = spanToShow.length();
                    int indexStartOfTranslate = spanOriginal.length();
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    // In this row, TRANSLATED and WAITING both use the regular base face.
                    holder.textView.setTypeface(robotoRegular);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT)), 0, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanToShow.setSpan(new AbsoluteSizeSpan(px(fontSizeT) - px(2)), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanToShow.setSpan(new CustomTypeFaceSpan("", robotoRegular), indexStartOfTranslate, iLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.textView.setText(spanToShow);
                    holder.indicatorView.show();
                    params2z.rightMargin = indicatorMargin;
                } else {
                    holder.textView.setTypeface(robotoRegular);
                    holder.textView.setText(item.messageText);
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                    holder.indicatorView.hide();
                }
                //SET LAYOUT PARAMS
                holder.textView.measure(0, 0);
                // Measured and placed as in the row with the tail, so short own bubbles in
                // consecutive rows share a right edge px(4) from the row's right side.
                int textWidth = holder.textView.getMeasuredWidth();
                Log.e("logapp1", String.valueOf(textWidth));
                if (textWidth < maxTextWidth) {
                    params2z.leftMargin = maxTextWidth + (parentSize.x - maxTextWidth) - textWidth - leftMargin;
                } else {
                    params2z.leftMargin = parentSize.x - maxTextWidth - leftMargin;
                }
                FrameLayout.LayoutParams lparamsIndicator = (FrameLayout.LayoutParams) holder.indicatorView.getLayoutParams();
                lparamsIndicator.gravity = Gravity.BOTTOM;
                lparamsIndicator.bottomMargin = px(1);
                // The indicator sits px(13) right of the bubble's left edge and px(1) above the
                // bottom, as in the row with the tail.
                lparamsIndicator.leftMargin = params2z.leftMargin + avatarIndicatorMarginLeft + avatarIndicatorMarginBottom;
            }
        } else {
            /*
             SYS MESSAGE
             */
            if (messageView == null) {
                // System row, built for every userType other than OTHER and SELF: avatar on the
                // left, a hidden ring, a gray tail and a gray bubble. This body uses the system
                // bubble color.
                final Drawable shapeDrawableSys = new Drawable() {
                    @Override
                    public void draw(Canvas canvas) {
                        Rect bounds = canvas.getClipBounds();
                        RectF rectangle = new RectF(bounds.left, 0, bounds.right, bounds.bottom);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Constants.TEXT_COLOR_SYS_BUBBLE);
                        canvas.drawRoundRect(rectangle, corners, corners, paint);
                    }

                    @Override
                    public int getOpacity() {
                        return PixelFormat.UNKNOWN;
                    }

                    @Override
                    public void setAlpha(int alpha) {
                    }

                    @Override
                    public void setColorFilter(@Nullable ColorFilter colorFilter) {
                    }
                };

                // Gray tail, decoded and scaled on each draw like the other-user tail; an
                // exception leaves it blank.
                final Drawable shapeDrawableSysBubble = new Drawable() {
                    @Override
                    public void draw(Canvas canvas) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Constants.TEXT_COLOR_SYS_BUBBLE);
                        try {
                            Bitmap bubbleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_tail_gray);
                            bubbleBitmap = BitmapUtils.scaleBitmap(bubbleBitmap, bubbleTriangleW, bubbleTriangleH);
                            canvas.drawBitmap(bubbleBitmap, 0, 0, paint);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public int getOpacity() {
                        return PixelFormat.UNKNOWN;
                    }

                    @Override
                    public void setAlpha(int alpha) {
                    }

                    @Override
                    public void setColorFilter(@Nullable ColorFilter colorFilter) {
                    }
                };

                holder1 = new ChatViewHolderSys();
                messageView = new FrameLayout(context);
                messageView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

                // AVATAR
                holder1.avatar = new ImageView(context);
                FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
                avatarParams.leftMargin = avatarMargin;
                avatarParams.topMargin = 0;
                messageView.addView(holder1.avatar, avatarParams);
                holder1.circleImageView = new ImageView(context);
                // The ring stays GONE in system rows, because nothing in getView makes it visible
                // again.
                holder1.circleImageView.setVisibility(View.GONE);
                FrameLayout.LayoutParams ringParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
                ringParams.leftMargin = avatarMargin;
                ringParams.topMargin = 0;

                messageView.addView(holder1.circleImageView, ringParams);
                final Drawable shapeDrawableCIRCLE = new Drawable() {
                    @Override
                    public void draw(Canvas canvas) {
                        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        ringPaint.setColor(Color.BLACK);
                        ringPaint.setStyle(Paint.Style.STROKE);
                        ringPaint.setAntiAlias(true);
                        ringPaint.setStrokeWidth(1);
                        ringPaint.setAlpha(38);
                        canvas.drawCircle(avatarSize / 2, avatarSize / 2, avatarSize / 2 - px(1), ringPaint);
                    }

                    @Override
                    public int getOpacity() {
                        return PixelFormat.UNKNOWN;
                    }

                    @Override
                    public void setAlpha(int alpha) {
                    }

                    @Override
                    public void setColorFilter(@Nullable ColorFilter colorFilter) {
                    }
                };

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder1.circleImageView.setBackground(shapeDrawableCIRCLE);
                } else {
                    holder1.circleImageView.setBackgroundDrawable(shapeDrawableCIRCLE);
                }

                holder1.triangl = new ImageView(context);
                holder1.triangl.setImageDrawable(shapeDrawableSysBubble);
                FrameLayout.LayoutParams paramstri = new FrameLayout.LayoutParams(bubbleTriangleW, bubbleTriangleH);
                // Same tail and bubble offsets as the other-user row with avatar, so system and
                // other-user bubbles share one left edge.
                paramstri.leftMargin = avatarSize + bubbleTriangleLeft;
                paramstri.topMargin = padChat;
                messageView.addView(holder1.triangl, paramstri);
                //set TEXT message
                holder1.textView = new TextView(context);
                // try to change size for local messages
                holder1.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
                holder1.textView.setTextColor(Constants.TEXT_COLOR_SYS_USER);
                holder1.textView.setTypeface(robotoRegular);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params2.leftMargin = avatarSize + bubbleTriangleLeft + bubbleTriangleW - 1;
                params2.rightMargin = leftMargin;
                params2.topMargin = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder1.textView.setBackground(shapeDrawableSys);
                } else {
                    holder1.textView.setBackgroundDrawable(shapeDrawableSys);
                }
                int aspect;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    aspect = 6;
                } else {
                    aspect = 3;
                }
                holder1.textView.setLineSpacing(aspect, 1f);
                holder1.textView.setPadding(txtViewPaddingR, txtViewPadding, txtViewPaddingR, txtViewPaddingBottom);
                messageView.addView(holder1.textView, params2);
                messageView.setTag(holder1);
            } else {
                // Type 0 covers system rows and any unmatched userType, matching this branch, so
                // the tag is a ChatViewHolderSys.
                holder1 = (ChatViewHolderSys) convertView.getTag();
            }

            //set MESSAGE
            TextView textView1 = holder1.textView;

            // NETERR shows the alert avatar. Every other kind, CONNECTED included, ends with the
            // default avatar, whether or not countryInfo is present.
            if (item.sysType == Constants.SysMess.CONNECTED) {
                //check if this country really exist?
                try {
                    final int resID = context.getResources().getIdentifier(item.countryInfo.emojiFileName, "drawable", context.getApplicationContext().getPackageName());
                    holder1.avatar.setImageResource(R.drawable.avatar_ometv);
                } catch (Exception ex) {
                    if (isTablet) {
                        holder1.avatar.setImageResource(R.drawable.avatar_ometv);

                    } else {
                        holder1.avatar.setImageResource(R.drawable.avatar_ometv);

                    }
                }
            } else if (item.sysType == Constants.SysMess.NETERR) {
                if (isTablet) {
                    holder1.avatar.setImageResource(R.drawable.avatar_alert);
                } else {
                    holder1.avatar.setImageResource(R.drawable.avatar_alert);

                }
            } else {
                if (isTablet) {
                    holder1.avatar.setImageResource(R.drawable.avatar_ometv);
                } else {
                    holder1.avatar.setImageResource(R.drawable.avatar_ometv);

                }
            }

            // sb is used only while removing the link markers; ss is what the TextView finally
            // shows.
            SpannableStringBuilder sb = null;
            // Without link markers the plain message text is shown, still as a SpannableString so
            // a flag span can be added to it.
            SpannableString ss = new SpannableString(item.messageText);

            // text between [[ and ]] is shown as an underlined link
            if (item.messageText.indexOf("[[") != -1) {
                // Only the first [[ and the first ]] are handled, and ]] must come after [[;
                // without it, the delete gets negative bounds and throws. Trace for Tap [[here]]
                // now: linkStart is 4 and linkEnd is 10. Deleting 4 to 6 gives Tap here]] now and
                // moves the closing pair to 8. Deleting 8 to 10 gives Tap here now, and the spans
                // cover 4 to 8, the word here.
                int linkStart = item.messageText.indexOf("[[");
                int linkEnd = item.messageText.indexOf("]]");
                sb = new SpannableStringBuilder(item.messageText);
                sb.delete(linkStart, linkStart + 2);
                int shiftedEnd = linkEnd - 2;
                sb.delete(shiftedEnd, linkEnd);
                ss = new SpannableString(sb);
                // Only color and underline are applied here; no click handling is attached in this
                // adapter.
                ss.setSpan(new ForegroundColorSpan(Constants.REPORT_ABUSE_COLOR), linkStart, shiftedEnd, 0);
                ss.setSpan(new UnderlineSpan(), linkStart, shiftedEnd, 0);
            }

            //ADD FLAG!!!
            if (item.messageText.contains("{flag}")) {
                // Searched in ss, not in messageText, because removing the link markers can move
                // it. "{flag}" is six characters, and the ImageSpan draws over exactly those, so
                // the flag shows in their place. Without countryInfo, the placeholder text stays
                // visible as is, as it does when no drawable has the country's emoji file name.
                int index = ss.toString().indexOf("{flag}");
                final int resID = item.countryInfo == null ? 0 : context.getResources().getIdentifier(item.countryInfo.emojiFileName, "drawable", context.getApplicationContext().getPackageName());
                if (resID != 0) {
                    Drawable d;
                    d = context.getResources().getDrawable(resID);
                    // The flag is two thirds of the avatar width, truncated: 90 gives 60, and
                    // 50 gives 33. ImageSpan sizes itself from the drawable's bounds, so they must
                    // be set before the span is used.
                    int newSize = (int) (avatarSize / baseComp);
                    d.setBounds(0, 0, newSize, newSize);
                    // ALIGN_BOTTOM lines the flag's bottom up with the bottom of the line it sits
                    // in.
                    ImageSpan im = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                    ss.setSpan(im, index, index + 6, 0);
                }
            }

            // Top padding of px(4), as in the other first-message rows.
            messageView.setPadding(0, paddLine, 0, 0);
            textView1.setText(ss);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeT);
        }

        // The first row gets no padding at all. Every branch sets padding again on each bind, so a
        // recycled row that was once first gets its padding back in any other position.
        if (position == 0) {
            messageView.setPadding(px(0), px(0), px(0), px(0));
        }

        //check if new message comes from different user
        if (position > 0) {
            // userAlign is compared with equals, so the current item needs a non-null userAlign.
            // Only holder1 is used here, and it is set only for system rows; other rows get avatar
            // and tail from their layout type alone.
            ChatMessageInfo previousItem = (ChatMessageInfo) getItem(position - 1);
            Log.e("logapp1", previousItem.messageText + "   " + item.messageText);
            //hide all because it was same user message
            if (item.userAlign.equals(previousItem.userAlign)) {
                // A system row that follows a row with equal userAlign hides its avatar and tail,
                // leaving just the bubble.
                if (holder1 != null) {
                    holder1.avatar.setVisibility(View.GONE);
                    holder1.triangl.setVisibility(View.GONE);
                    holder1.circleImageView.setVisibility(View.GONE);
                }
            } else {
                // Only the avatar and the tail come back; the ring stays hidden.
                if (holder1 != null) {
                    holder1.avatar.setVisibility(View.VISIBLE);
                    holder1.triangl.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The first row of the list shows the system avatar and tail whenever it is a system
            // row.
            if (holder1 != null) {
                holder1.avatar.setVisibility(View.VISIBLE);
                holder1.triangl.setVisibility(View.VISIBLE);
            }
        }
        return messageView;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageInfo inf = messages.get(position);
        int indexType = 0;
        if (inf.userType == Constants.UserType.SYS) {
            indexType = 0;
        } else if (inf.userType == Constants.UserType.SELF && inf.showExtInfo) {
            indexType = 1;
        } else if (inf.userType == Constants.UserType.SELF && !inf.showExtInfo) {
            indexType = 2;
        } else if (inf.userType == Constants.UserType.OTHER && !inf.showExtInfo) {
            indexType = 3;
        } else if (inf.userType == Constants.UserType.OTHER && inf.showExtInfo) {
            indexType = 4;
        }
        return indexType;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Views of a system row: avatar, hidden ring, tail and text. It is the only holder the
     * visibility code at the end of getView changes.
     */
    public static class ChatViewHolderSys {
        TextView textView;
        ImageView avatar;
        ImageView circleImageView;
        ImageView triangl;
    }

    /**
     * Views of an other-user row with avatar; all four are created and added to the row.
     */
    public static class ChatViewHolderOther {
        TextView textView;
        ImageView avatar;
        ImageView circleImageView;
        ImageView triangl;
    }

    /**
     * Continuation row for another user; only textView is set, while avatar and triangl stay null.
     */
    public static class ChatViewHolderOtherNotVis {
        TextView textView;
        ImageView avatar;
        ImageView triangl;
    }

    /**
     * Own row with tail; textView, indicatorView and triangl are added to the row.
     */
    public static class ChatViewHolderSelf {
        TextView textView;
        AVLoadingIndicatorView indicatorView;
        ImageView avatar;
        ImageView triangl;
    }

    /**
     * Own continuation row; textView and indicatorView are set, while avatar and triangl stay
     * null.
     */
    public static class ChatViewHolderSelfNotVis {
        TextView textView;
        AVLoadingIndicatorView indicatorView;
        ImageView avatar;
        ImageView triangl;
    }
}
