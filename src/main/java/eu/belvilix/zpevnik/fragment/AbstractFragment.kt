/*
 * Open, empty Fragment subclass that other fragments can extend.
 */
package eu.belvilix.zpevnik.fragment

import androidx.fragment.app.Fragment

open class AbstractFragment : Fragment()
