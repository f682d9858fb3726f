/*
 * Feeds an expandable list of filter categories. Group rows come from titleList, and each group's
 * children are the list stored in dataList under that title. Binding reads the current filter
 * values from Pareson. A group titled Stitch, Area, Color or Height shows its selected value. A
 * child row shows a check mark when its text equals any of the four filter values. Rows reuse
 * convertView when the list supplies one, so only fresh rows are inflated, and a row reflects the
 * filter values at the time it was last bound.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

/**
 * Every title in titleList must be a key in dataList, otherwise the !! in getChild and
 * getChildrenCount throws.
 */
class CustomExpandableListAdapter(
    private val context: Context,
    private val titleList: List<String>,
    private val dataList: HashMap<String, List<String>>
) : BaseExpandableListAdapter() {

    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        // An out-of-range group or child index throws rather than returning null.
        return dataList[titleList[listPosition]]!![expandedListPosition]
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        // This id is only the position within its group, so children of different groups share
        // ids.
        return expandedListPosition.toLong()
    }

    override fun getChildView(
        listPosition: Int,
        expandedListPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        // The parameter is shadowed so a freshly inflated view can be assigned when none is
        // recycled.
        var convertView = convertView
        val expandedListText = getChild(listPosition, expandedListPosition) as String
        if (convertView == null) {
            val layoutInflater =
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.list_item, null)
        }

//        show the check mark on items matching a selected filter, and only on them
        val expandedListTextView = convertView!!.findViewById<TextView>(R.id.expandedListItem)
        expandedListTextView.text = expandedListText
        // The check is hidden first because a recycled row may still show the check from the child
        // it displayed before.
        convertView.findViewById<View>(R.id.item_Checked).visibility = View.GONE
        // The checks are independent, so a value equal to filters in several categories is ticked
        // wherever it appears. For example, if filter_color and filter_height were both "Red", a
        // "Red" row in either group shows the check.
        if (expandedListTextView.text == Pareson.filter_stitch) {
            val expandedListImgView = convertView.findViewById<ImageView>(R.id.item_Checked)
            expandedListImgView.visibility = View.VISIBLE
        }
        if (expandedListTextView.text == Pareson.filter_area) {
            val expandedListImgView = convertView.findViewById<ImageView>(R.id.item_Checked)
            expandedListImgView.visibility = View.VISIBLE
        }
        if (expandedListTextView.text == Pareson.filter_color) {
            val expandedListImgView = convertView.findViewById<ImageView>(R.id.item_Checked)
            expandedListImgView.visibility = View.VISIBLE
        }
        if (expandedListTextView.text == Pareson.filter_height) {
            val expandedListImgView = convertView.findViewById<ImageView>(R.id.item_Checked)
            expandedListImgView.visibility = View.VISIBLE
        }
        return convertView
    }

    override fun getChildrenCount(listPosition: Int): Int {
        // The child count is the size of the list stored for this group's title.
        return dataList.get(titleList.get(listPosition))!!.size
    }

    override fun getGroup(listPosition: Int): Any {
        return titleList[listPosition]
    }

    override fun getGroupCount(): Int {
        return titleList.size
    }

    override fun getGroupId(listPosition: Int): Long {
        // The group id is simply the position, as getChildId is within a group.
        return listPosition.toLong()
    }

    override fun getGroupView(
        listPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        var convertView = convertView
        val listTitle = getGroup(listPosition) as String


        if (convertView == null) {
            val layoutInflater =
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.list_group, null)
        }

//        for title bold
        val listTitleTextView = convertView!!.findViewById<TextView>(R.id.listTitle)
        // The typeface is set on every bind, so recycled and new rows look the same.
        listTitleTextView.setTypeface(null, Typeface.BOLD)
        listTitleTextView.text = listTitle


        // Only these four exact, case-sensitive titles get a selected value written into
        // listSelected.
        if (listTitleTextView.text == "Stitch") {
            val listSelect = convertView.findViewById<TextView>(R.id.listSelected)
            listSelect.text = Pareson.filter_stitch
        }
        if (listTitleTextView.text == "Area") {
            val listSelect = convertView.findViewById<TextView>(R.id.listSelected)
            listSelect.text = Pareson.filter_area
        }
        if (listTitleTextView.text == "Color") {
            val listSelect = convertView.findViewById<TextView>(R.id.listSelected)
            listSelect.text = Pareson.filter_color
        }
        if (listTitleTextView.text == "Height") {
            val listSelect = convertView.findViewById<TextView>(R.id.listSelected)
            listSelect.text = Pareson.filter_height
        }
        return convertView
    }

    override fun hasStableIds(): Boolean {
        // The ids are positions, so they would shift if the lists changed order; they are reported
        // as not stable.
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        // Every child is selectable, so taps on child rows reach the list's child click handling.
        return true
    }
}
