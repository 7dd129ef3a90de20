package groupmodels

import localization.UserModel

/**
 * Orders people by last name, then first name, in the app language's collation.
 */
class UserComparator : Comparator<UserModel> {
    override fun compare(first: UserModel, second: UserModel): Int = first.compareTo(second)
}

/**
 * The comparator the group page sorts its people with.
 */
class UserComparatorWrapper(comparator: Comparator<UserModel>) : Comparator<UserModel> by comparator
