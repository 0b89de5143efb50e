/*
 * Extension properties on Fragment that fetch the weather chooser's views by id from the
 * fragment's root view. Each read runs findViewById again and nothing is cached, so code that
 * touches a view often can keep it in a local variable. All of them except content_view use two !!
 * checks. Reading one before onCreateView has returned a view, after the view is destroyed, or
 * when the layout lacks the id, throws NullPointerException. content_view yields null in those
 * cases instead, so code that may run late can test it first.
 */
package kotlinx.android.synthetic.main.fragment_correct_choose_weather

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dradenix.mjweathercorrect.R
import com.dradenix.mjweathercorrect.ui.WeatherCorrectIconView

/** The views of layout fragment_correct_choose_weather that NewCorrectPickWeatherFragment reads by id. */
val Fragment.bubbleView: View get() = view!!.findViewById<View>(R.id.bubbleView)!!
/**
 * The property type inserts a cast, so if the view under this id is not a WeatherCorrectIconView,
 * reading it throws ClassCastException.
 */
val Fragment.bubble_option_heavy: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.bubble_option_heavy)!!
val Fragment.bubble_option_light: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.bubble_option_light)!!
val Fragment.bubble_option_moderate: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.bubble_option_moderate)!!
val Fragment.bubble_option_uncertainly: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.bubble_option_uncertainly)!!
/** Null once the fragment's view is gone. */
val Fragment.content_view: ConstraintLayout? get() = view?.findViewById<ConstraintLayout>(R.id.content_view)
val Fragment.indicatorView: View get() = view!!.findViewById<View>(R.id.indicatorView)!!
val Fragment.option_rain_view: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.option_rain_view)!!
val Fragment.option_snow_view: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.option_snow_view)!!
val Fragment.submitView: TextView get() = view!!.findViewById<TextView>(R.id.submitView)!!
val Fragment.tipsView: TextView get() = view!!.findViewById<TextView>(R.id.tipsView)!!
val Fragment.w0_view: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.w0_view)!!
val Fragment.w1_view: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.w1_view)!!
val Fragment.w4_view: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.w4_view)!!
val Fragment.w5_view: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.w5_view)!!
val Fragment.w6_view: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.w6_view)!!
val Fragment.w7_view: WeatherCorrectIconView get() = view!!.findViewById<WeatherCorrectIconView>(R.id.w7_view)!!
