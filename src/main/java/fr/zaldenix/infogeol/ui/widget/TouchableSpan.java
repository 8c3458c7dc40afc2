/*
 * Clickable text span drawn without underline in a normal or pressed text color chosen by a flag;
 * subclasses supply the click action.
 */
package fr.zaldenix.infogeol.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class TouchableSpan extends ClickableSpan {
	private int mNormalTextColor;
	private int mPressedTextColor;
	private int mPressedBackgroundColor;
	private boolean mIsPressed;

	public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
		mNormalTextColor = normalTextColor;
		mPressedTextColor = pressedTextColor;
		mPressedBackgroundColor = pressedBackgroundColor;
	}

	public void setPressed(boolean isSelected) {
		mIsPressed = isSelected;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super runs first so that the color and underline set after it override the default link
		// styling.
		super.updateDrawState(ds);
		ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
		ds.setUnderlineText(false);
	}
}
