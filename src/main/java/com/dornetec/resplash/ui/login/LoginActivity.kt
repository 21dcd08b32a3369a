package com.dornetec.resplash.ui.login

import androidx.appcompat.app.AppCompatActivity

/** The login screen; its content is not part of this code. */
class LoginActivity : AppCompatActivity()
