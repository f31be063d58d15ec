/*
 * Shows each category as a name with a checkbox in a RecyclerView and keeps each checkbox value in
 * the list passed to the constructor, so that list is changed in place as the user taps. The
 * listener learns of a tap only through the position the row was bound at.
 */
package com.pritanor.android.smartechappinbox.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanor.android.smartechappinbox.R
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory

class CategoryAdapter(private var categoryList: ArrayList<SMTInboxCategory>, var itemClickListener: ItemClickListener) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    interface ItemClickListener{
        fun itemClick(position: Int)
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var category_name: TextView = view.findViewById(R.id.category_name)
        var category_checkbox: CheckBox = view.findViewById(R.id.category_checkbox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {

        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.smt_category_item_layout, parent, false)
        return CategoryViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {

        val smtCategory = categoryList[position]
        holder.category_name.text = smtCategory.name
        holder.category_checkbox.isChecked = smtCategory.state
        // On a tap the listener is told first, while categoryList still holds the old state; only
        // after that is the new checked value copied back into the list item.
        holder.category_checkbox.setOnClickListener {
            itemClickListener.itemClick(position)
            categoryList[position].state = holder.category_checkbox.isChecked
        }
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }
}
