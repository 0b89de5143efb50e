/*
 * Custom ConstraintLayout that inflates the wallet balance layout into itself and shows a balance,
 * given as a Long in hundredths, as text with exactly two decimal places.
 */
package moji.com.mjwallet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import java.text.DecimalFormat

class WalletBalanceLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.wallent_balance, this, true)
    }

    fun setBalance(balance: Long) {
        val textView = findViewById<TextView>(R.id.tv_balance)
        // Dividing by 100 as a float turns 12345 into 123.45, and the "0.00" pattern keeps one
        // integer digit, so 5 is shown as "0.05".
        val floatBalance = balance /100.0f
        textView.text = DecimalFormat("0.00").format(floatBalance)
    }
}
