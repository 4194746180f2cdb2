package resultpage

import nl.galtatia.mrtd.model.CategoryInfo

/**
 * Orders the rows of the driving licence table by category name, as formatDrivingCategories
 * orders its summary; a category without a name comes first.
 */
class DrivingCategoryComparator : Comparator<CategoryInfo> {
    override fun compare(first: CategoryInfo, second: CategoryInfo): Int =
        compareValues(first.category, second.category)
}
