/*
 * Stand-in for Firebase Authentication, a sign-in service that no registry here serves: the
 * anonymous sign-in succeeds at once, with no account behind it.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth {
    fun signInAnonymously(): Task<Void> = Tasks.forResult(null)
}
