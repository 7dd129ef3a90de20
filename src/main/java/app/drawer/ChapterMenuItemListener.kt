/*
 * Drawer menu handler for guide chapters. A single chapter opens directly, while any other count
 * opens a chapter list screen; either way the drawer then closes.
 */
package app.drawer

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import androidx.drawerlayout.widget.DrawerLayout
import app.guide.GuideChapter
import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.information.GuideChaptersListFragment

class ChapterMenuItemListener(private val activity: MainActivity, private val chapters: List<GuideChapter>, private val drawer: DrawerLayout) : MenuItem.OnMenuItemClickListener{

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Exactly one chapter goes straight to that chapter by id and title. An empty list takes
        // the else branch, the same as several chapters.
        if(chapters.size == 1) {
            FragmentNavigator.openChapter(activity.supportFragmentManager, chapters.first().id, chapters.first().title)
        } else {
            val chaptersListFragment = GuideChaptersListFragment()

            val argumentBundle = Bundle()
            // The bundle carries activity.guide under the CHAPTERS_LIST key, and the chapters
            // field only decides which branch runs.
            argumentBundle.putSerializable("CHAPTERS_LIST", activity.guide)
            chaptersListFragment.arguments = argumentBundle

            FragmentNavigator.replaceFragment(activity.supportFragmentManager, chaptersListFragment)
        }

        drawer.closeDrawer(Gravity.START)
        // Returning true marks the click as handled.
        return true
    }
}
