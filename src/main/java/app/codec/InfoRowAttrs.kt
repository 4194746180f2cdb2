package app.codec

import com.selvemex.R

/**
 * The attribute arrays (styleables) that the DDY components read by index.
 */
internal object InfoRowAttrs {
    val loadingButtonAttrs: IntArray get() = R.styleable.LoadingButtonLayout
    val STYLEABLE: IntArray get() = R.styleable.InfoRowView
    val labelAttrs: IntArray get() = R.styleable.DDYRichLabel
    val DDYScrollView: IntArray get() = R.styleable.DDYScrollView
    val DDYDigitalIDCard: IntArray get() = R.styleable.DDYDigitalIDCard
    val listItem: IntArray get() = R.styleable.DDYListItem
    val VALUE_ITEM: IntArray get() = R.styleable.DDYListValueItem
    val expandableListItem: IntArray get() = R.styleable.DDYExpandableListItem
    val LIST_GROUP: IntArray get() = R.styleable.DDYListGroup
    val toggleAttrs: IntArray get() = R.styleable.DDYToggle
    val DDYNumericInputLayout: IntArray get() = R.styleable.DDYNumericInputLayout
    val DDYFontIconTextView: IntArray get() = R.styleable.DDYFontIconTextView
    val DDYTextInputLayout: IntArray get() = R.styleable.DDYTextInputLayout
}
