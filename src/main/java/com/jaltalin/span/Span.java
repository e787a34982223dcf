/*
 * Builds styled text from segments. Each Span records its text plus an optional colour, underline
 * and click listener, and Impl keeps them in append order. into concatenates them into one
 * SpannableStringBuilder, puts each chosen style over that segment's own range, and sets the
 * result and a link movement method on the TextView.
 */
package com.jaltalin.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One styled segment of text: Span.impl().append(Span.builder(text)...)...into(textView) shows
 * the segments in order.
 */
public class Span {
	public interface OnClickSpanListener {
		void onClick(String text, View view);
	}

	private final String text;
	/**
	 * Boxed so null can mean no colour, distinct from every int colour value.
	 */
	private Integer textColor;
	private boolean underLine;
	private OnClickSpanListener clickListener;

	private Span(String text) {
		this.text = text;
	}

	public static Span builder(String text) {
		return new Span(text);
	}

	public Span textColor(int color) {
		textColor = color;
		return this;
	}

	public Span underLine() {
		underLine = true;
		return this;
	}

	public Span click(OnClickSpanListener listener) {
		clickListener = listener;
		return this;
	}

	public static Impl impl() {
		return new Impl();
	}

	public static class Impl {
		private final ArrayList<Span> spans = new ArrayList<Span>();

		public Impl append(Span span) {
			spans.add(span);
			return this;
		}

		public void into(TextView view) {
			SpannableStringBuilder text = new SpannableStringBuilder();
			for (final Span span : spans) {
				// start and end bracket only this segment's characters, e.g. "ab" then "cde" gives
				// ranges 0–2 and 2–5.
				int start = text.length();
				text.append(span.text);
				int end = text.length();
				if (span.textColor != null) {
					// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking on the
					// style.
					text.setSpan(new ForegroundColorSpan(span.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (span.underLine) {
					text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (span.clickListener != null) {
					text.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							span.clickListener.onClick(span.text, widget);
						}

						@Override
						public void updateDrawState(TextPaint paint) {
							// Colour and underline come from the segment's own spans.
						}
					}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			view.setText(text);
			// Without LinkMovementMethod the TextView does not route touches to the
			// ClickableSpans, so no click listener would fire.
			view.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
