/*
 * Builds an expandable list from a fixed list of group titles and a map from each title to a
 * string-array resource, and saves each tapped value into the matching Pareson filter field. On
 * Apply it starts a listing screen chosen from Pareson's saved category or keyword. The adapter
 * gets the same title list and map, so the list's group and child positions index them directly.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity

/**
 * Picks the design filters (stitch, area, color, height) into Pareson, then reopens the listing
 * that opened it: the category listing when one is set, otherwise the keyword search.
 */
class Filter : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        title = "Filter"

        // This order sets groupPosition, so index 0 is Stitch. Each title must also be a key of
        // dataList, or the !! lookup in the click listener throws.
        val titleList = listOf("Stitch", "Area", "Color", "Height")
        val dataList = HashMap<String, List<String>>()
        dataList["Stitch"] = resources.getStringArray(R.array.filter_stitch).toList()
        dataList["Area"] = resources.getStringArray(R.array.filter_area).toList()
        dataList["Color"] = resources.getStringArray(R.array.filter_color).toList()
        dataList["Height"] = resources.getStringArray(R.array.filter_height).toList()

        val adapter = CustomExpandableListAdapter(this, titleList, dataList)
        val listView = findViewById<ExpandableListView>(R.id.filter_list)
        listView.setAdapter(adapter)
        // A new pick in a group overwrites the earlier one, so each filter holds at most one
        // value.
        listView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val value = dataList[titleList[groupPosition]]!![childPosition]
            when (titleList[groupPosition]) {
                "Stitch" -> Pareson.filter_stitch = value
                "Area" -> Pareson.filter_area = value
                "Color" -> Pareson.filter_color = value
                "Height" -> Pareson.filter_height = value
            }
            // Redraws the rows so the new choice shows. Returning true tells the list that the
            // click was handled.
            adapter.notifyDataSetChanged()
            true
        }

        findViewById<Button>(R.id.filter_apply).setOnClickListener {
            // Both category fields must be non-empty to reopen the category listing. If either is
            // empty, the search screen opens again with Pareson.keyword.
            if (Pareson.sub_cat != "" && Pareson.cat != "") {
                val intent = Intent(this, Design_desply::class.java)
                intent.putExtra("SUBCAT", Pareson.sub_cat)
                intent.putExtra("CAT", Pareson.cat)
                startActivity(intent)
            } else {
                val intent = Intent(this, My_Search::class.java)
                intent.putExtra("KEY", Pareson.keyword)
                startActivity(intent)
            }
        }
    }
}
