/*
 * Shared base type for both leaf fragments, adding nothing to LazyFragment.
 */
package com.dradenix.redleaves.fragment

import com.dradenix.base.LazyFragment

open class LeafFragment : LazyFragment()
