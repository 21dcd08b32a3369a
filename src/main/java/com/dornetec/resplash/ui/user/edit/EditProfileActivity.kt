package com.dornetec.resplash.ui.user.edit

import androidx.appcompat.app.AppCompatActivity

/** The profile editor; its content is not part of this code. */
class EditProfileActivity : AppCompatActivity()
