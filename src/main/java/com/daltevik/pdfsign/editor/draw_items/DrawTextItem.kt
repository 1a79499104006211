/*
 * Keeps a piece of text and its size, style and colour, and applies each change to both the label
 * and the edit field so that either can be shown. While in edit mode, the edit field's watcher
 * copies every change into the label. The label is contentView, so its bounds and the stamped
 * bitmap follow what is typed. enterEditMode copies the label into the edit field, and
 * exitEditMode copies it back before hiding the keyboard. Size changes from placing, scaling and
 * copying all pass through setTextSizePx.
 */
package com.daltevik.pdfsign.editor.draw_items

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.daltevik.fastsign.R
import ui.binding.TextFieldBinding
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * A text item, shown in text_field_layout: the label shows the text, and in edit mode the edit
 * field takes its place. The bold and italic buttons of the item toggle the style. The label's
 * text, drawn into a bitmap, is what gets stamped into the PDF.
 */
class DrawTextItem(
	context: Context,
	text: String,
	bold: Boolean,
	italic: Boolean,
	val textColor: Int
) : DrawItem(context) {

	private val fieldBinding: TextFieldBinding =
		TextFieldBinding.bind(LayoutInflater.from(context).inflate(R.layout.text_field_layout, null, false))

	var isBold: Boolean = bold
		private set
	var isItalic: Boolean = italic
		private set
	private var textSizePx: Float = 0f

	/**
	 * In edit mode the edit field is the source, since the label only gets the text through the
	 * watcher.
	 */
	val text: String
		get() = if (isInteractable) fieldBinding.editText.text.toString() else fieldBinding.label.text.toString()

	override val isInteractiveModeAllowed: Boolean
		get() = true

	override val hasTextStyleButtons: Boolean
		get() = true

	override val contentView: View
		get() = fieldBinding.label

	override val bitmap: Bitmap
		get() {
			val label = fieldBinding.label
			// A label that has not been laid out yet has zero size, and createBitmap refuses zero
			// sides, so each side is at least 1. A 100 by 20 label gives a 200 by 40 bitmap.
			val width = max(1, label.width)
			val height = max(1, label.height)
			val output = Bitmap.createBitmap(
				(width * STAMP_SCALE).roundToInt(), (height * STAMP_SCALE).roundToInt(), Bitmap.Config.ARGB_8888
			)
			val canvas = Canvas(output)
			canvas.scale(STAMP_SCALE, STAMP_SCALE)
			// Layout.draw starts at its own origin, so the canvas is first moved by the label's
			// padding to put the text where the label shows it.
			canvas.translate(label.totalPaddingLeft.toFloat(), label.totalPaddingTop.toFloat())
			// Only the laid-out text is drawn, on a transparent background.
			label.layout?.let { textLayout ->
				label.paint.color = label.currentTextColor
				textLayout.draw(canvas)
			}
			return output
		}

	init {
		fieldBinding.label.text = text
		fieldBinding.label.visibility = View.VISIBLE
		fieldBinding.editText.visibility = View.GONE
		fieldBinding.editText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

			override fun afterTextChanged(s: Editable?) {
				// Only copies while editing, so text set on the edit field outside edit mode does
				// not overwrite the label.
				if (isInteractable) {
					fieldBinding.label.text = s?.toString() ?: ""
				}
			}
		})
		// Wrapping content lets the item's frame grow and shrink with the text and its size.
		baseBinding.innerContainer.addView(
			fieldBinding.root,
			FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
		)
		baseBinding.boldBtn.setOnClickListener { setBold(!isBold) }
		baseBinding.italicBtn.setOnClickListener { setItalic(!isItalic) }
		// Gives the constructor's style and colour to both views and the button states.
		applyTextStyle()
	}

	fun hasText(): Boolean = text.isNotBlank()

	fun setBold(bold: Boolean) {
		isBold = bold
		applyTextStyle()
	}

	fun setItalic(italic: Boolean) {
		isItalic = italic
		applyTextStyle()
	}

	override fun enterEditMode() {
		// Repeated calls do nothing, so the label's text is not copied twice.
		if (isInteractable) return
		isInteractable = true
		val editText = fieldBinding.editText
		editText.setText(fieldBinding.label.text)
		editText.setSelection(editText.length())
		editText.visibility = View.VISIBLE
		fieldBinding.label.visibility = View.GONE
	}

	override fun exitEditMode() {
		if (!isInteractable) return
		val editText = fieldBinding.editText
		// The label gets the final text before isInteractable is cleared, so the text getter
		// returns the same string before and after.
		fieldBinding.label.text = editText.text.toString()
		isInteractable = false
		editText.clearFocus()
		inputMethodManager()?.hideSoftInputFromWindow(editText.windowToken, 0)
		editText.visibility = View.GONE
		fieldBinding.label.visibility = View.VISIBLE
	}

	/**
	 * A tap on the text while in edit mode puts the cursor in the edit field and opens the
	 * keyboard.
	 */
	override fun onAreaTouched(touchArea: DrawItem.TouchArea) {
		// Other areas and taps outside edit mode are ignored here.
		if (touchArea == DrawItem.TouchArea.CONTENT_AREA && isInteractable) {
			val editText = fieldBinding.editText
			editText.requestFocus()
			inputMethodManager()?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
		}
	}

	/**
	 * New text is INITIAL_TEXT_SIZE_PT PDF points high.
	 */
	override fun applyInitialSize(editorScaleFactor: Float) {
		// With 2 editor pixels per point, new text is 28 px high.
		setTextSizePx(INITIAL_TEXT_SIZE_PT * editorScaleFactor)
	}

	override fun scaleContent(deltaScale: Float) {
		// Sizes multiply, so 28 px scaled by 1.1 becomes 30.8 px.
		setTextSizePx(textSizePx * deltaScale)
	}

	override fun copy(): DrawItem? {
		val clone = DrawTextItem(context, text, isBold, isItalic, textColor)
		// The clone has the same text, style, colour and size, and starts outside edit mode.
		clone.setTextSizePx(textSizePx)
		return clone
	}

	private fun setTextSizePx(size: Float) {
		// Shrinking stops at MIN_TEXT_SIZE_DP; at density 2 that is 12 px.
		textSizePx = max(size, dpToPx(MIN_TEXT_SIZE_DP))
		fieldBinding.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
		fieldBinding.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
	}

	private fun applyTextStyle() {
		val style = when {
			isBold && isItalic -> Typeface.BOLD_ITALIC
			isBold -> Typeface.BOLD
			isItalic -> Typeface.ITALIC
			else -> Typeface.NORMAL
		}
		fieldBinding.label.setTypeface(Typeface.DEFAULT, style)
		fieldBinding.editText.setTypeface(Typeface.DEFAULT, style)
		fieldBinding.label.setTextColor(textColor)
		fieldBinding.editText.setTextColor(textColor)
		// The activated state lets the buttons show whether bold and italic are on.
		baseBinding.boldBtn.isActivated = isBold
		baseBinding.italicBtn.isActivated = isItalic
	}

	private fun inputMethodManager(): InputMethodManager? =
		context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

	companion object {
		private const val INITIAL_TEXT_SIZE_PT = 14f
		private const val MIN_TEXT_SIZE_DP = 6f
		/**
		 * The text is drawn at twice its editor size, so it stays sharp in the PDF.
		 */
		private const val STAMP_SCALE = 2f
	}
}
