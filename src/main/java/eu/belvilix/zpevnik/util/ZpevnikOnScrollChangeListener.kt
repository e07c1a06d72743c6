package eu.belvilix.zpevnik.util

import android.view.View

/**
 * Interface which allows to pass onScrollChange
 * to elder devices
 *
 * Be careful to call it!
 */
interface ZpevnikOnScrollChangeListener {

  /**
   * called on scroll change
   * @param view view which is responsible for scroll
   * @param scrollX current scrollX position
   * @param scrollY current scrollY position
   * @param oldScrollX old scrollX position
   * @param oldScrollY old scrollY position
   */
  fun onScrollChange(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
}
