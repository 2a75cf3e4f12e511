// Stand-in for the kotlin-android-extensions synthetic accessors, which cannot run with this Kotlin compiler.
package kotlinx.android.synthetic.main.activity_continue_phone

import android.app.Activity
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import com.kiki.android.R

val Activity.etCountryCodePicker: TextInputEditText get() = findViewById<TextInputEditText>(R.id.etCountryCodePicker)!!
val Activity.etMobileNumber: TextInputEditText get() = findViewById<TextInputEditText>(R.id.etMobileNumber)!!
val Activity.btnNext: AppCompatButton get() = findViewById<AppCompatButton>(R.id.btnNext)!!
