/*
 * Holds the two text views of a category list row, looked up once from the item view when the
 * holder is created.
 */
package com.pritanor.android.smartechappinbox.categorychips

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanor.android.smartechappinbox.R

class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    var dataTextView: TextView = itemView.findViewById(R.id.data_text);
    var categoryTextView: TextView = itemView.findViewById(R.id.category_text)
}
