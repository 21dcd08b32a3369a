/*
 * Logs in through UserService and logs out by clearing the saved user; each call builds a new
 * LiveData that carries its result.
 */
package com.dornetec.resplash.ui.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.dornetec.resplash.data.user.UserService
import com.dornetec.resplash.data.user.model.UserResponse
import com.dornetec.resplash.domain.SharedPreferencesRepository
import com.dornetec.resplash.util.clearUserInfo

class UserViewModel(private val userService: UserService) : ViewModel() {

    /** The server's answer; a request that fails answers code -1 with its error. */
    fun login(params: Map<String, String>?): LiveData<UserResponse> = liveData {
        // A null map is sent as empty; for example, a timeout yields UserResponse(-1, the
        // timeout's message).
        emit(runCatching { userService.login(params.orEmpty()) }.getOrElse { UserResponse(-1, it.message) })
    }

    fun loginOut(repository: SharedPreferencesRepository): LiveData<String> = liveData {
        clearUserInfo(repository)
        emit("已退出登录")
    }
}
