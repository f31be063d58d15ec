/*
 * Keeps one shared set of category chips in a ChipGroup and tracks which categories are selected.
 * initCategory resets this state and inflates one chip per category, showing a chip only while its
 * category's state is true. Tapping a chip's close icon toggles that category through
 * tappedItemIs, which updates visibility, the visible count and the selected list, and then
 * notifies the registered ICategoryChip.
 */
package com.pritanor.android.smartechappinbox.categorychips

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.smartechappinbox.R
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory

object CategoryChipController {

    /**
     * Chips in the same order as categoryList, so one list index identifies both a chip and its
     * category.
     */
    private val chipList = arrayListOf<Chip>()
    private var categoryChipListener: ICategoryChip? = null
    /**
     * Number of chips currently shown; showChip and hideChip keep it between zero and the chip
     * count.
     */
    private var visibleChipCount: Int = 0
    /**
     * Selected categories in the order they became selected, read by getSelectedCategoriesList.
     */
    private var listOfSelectedCategory = arrayListOf<SMTInboxCategory>()

    private var categoryList = arrayListOf<SMTInboxCategory>()


    fun initCategory(activity: Activity, view: View, categoryItemList: ArrayList<SMTInboxCategory>) {
        try{
            // Chips, the selection and the visible count are reset before the list is rebuilt from
            // the new categories.
            clearChips()
            categoryList = categoryItemList
            categoryItemList.forEach {
                addChip(activity, view, it)
            }
        } catch(t: Throwable) {
            SMTLogger.printStackTrace(t)
        }

    }

    private fun addChip(activity: Activity, mView: View, category: SMTInboxCategory) {
        try {
            val chipGroup: ViewGroup = mView.findViewById<ChipGroup>(R.id.chipGroup)

            val chip = activity.layoutInflater.inflate(R.layout.smt_category_chip_layout, null) as Chip
            chip.text = category.name

            if(category.state) {
                visibleChipCount += 1
                chip.visibility = View.VISIBLE
                listOfSelectedCategory.add(category)
            } else {
                chip.visibility = View.GONE
            }

            // Read before this chip is added, so it equals the chip's own index: the first chip
            // captures 0, the second 1.
            val listSize = listSize()
            chip.setOnCloseIconClickListener {
                tappedItemIs(listSize)
                categoryChipListener?.chipClicked()
            }

            chipList.add(chip)
            chipGroup.addView(chip)

        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
        }
    }

     fun setCategoryChipListener(listener: ICategoryChip) {
         this.categoryChipListener = listener
    }

     private fun selectAll(list: ArrayList<SMTInboxCategory>) {
        select(list[0])
        for(index in 1 until list.size) {
            select(list[index])
        }
    }

    private fun deSelectAll(list: ArrayList<SMTInboxCategory>) {
        for (index in 0 until list.size) {
            deSelect(list[index])
        }
    }

    fun listSize() = chipList.size

    fun isVisible(position: Int) = chipList[position].visibility == View.VISIBLE

    /**
     * Toggles the category at the given index; its state flips before showChip or hideChip runs,
     * and those look up the chip by the category's own position field.
     */
    fun tappedItemIs(position: Int) {
        if(categoryList[position].state) {
            deSelect(categoryList[position])
        } else {
            select(categoryList[position])
        }
    }

    private fun deSelect(item: SMTInboxCategory) {
        item.state = false
        hideChip(item)
    }

    private fun select(item: SMTInboxCategory) {
        item.state = true
        showChip(item)
    }

    private fun showChip(item: SMTInboxCategory) {
        val tempMaxVisibleChipCount = listSize()

        // Stops the count from passing the number of chips; with three chips all shown, selecting
        // leaves visibility and the list unchanged, though select has already set state to true.
        if(visibleChipCount < tempMaxVisibleChipCount) {
            chipList[item.position].visibility = View.VISIBLE
            if(listOfSelectedCategory.contains(item).not()) {
                listOfSelectedCategory.add(item)
            }
            visibleChipCount += 1
        } else {
            // Do Nothing
        }
    }

    private fun hideChip(item: SMTInboxCategory) {
        // At zero visible chips nothing is hidden or removed, though deSelect has already set
        // state to false.
        if(visibleChipCount > 0) {
            chipList[item.position].visibility = View.VISIBLE
            chipList[item.position].visibility = View.GONE
            listOfSelectedCategory.remove(item)
            visibleChipCount -= 1
        }
    }

    private fun clearChips() {
        chipList.clear()
        categoryList.clear()
        listOfSelectedCategory.clear()
        visibleChipCount = 0
    }

    /**
     * @param position as 0,1,2,3...(Integer)
     * @return (String - Category Name)
     */
    fun getChipTextAt(position: Int) : String? {
        // Indices at or past the chip count give null instead of throwing.
        return if (position<listSize()) {
            chipList[position].text.toString()
        } else {
            null
        }
    }

    fun getSelectedCategoriesList(): List<String> {
        return listOfSelectedCategory.map {
            it.name
        }
    }


    /**
     * Notified after each close-icon tap, once the tapped category has been toggled.
     */
    interface ICategoryChip {
        fun chipClicked()
    }
}
