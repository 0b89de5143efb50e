/*
 * Abstract base over MJFragment that adds no behaviour of its own.
 */
package com.dradenix.credit.fragment

import com.dradenix.base.MJFragment

/**
 * CreditFragment 的容器, 覆盖基类
 */
abstract class CreditBaseFragment : MJFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
