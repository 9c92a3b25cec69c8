/*
 * Holds one account's email, full name, service, cookies and enabled flag, and makes it Parcelable
 * for Android and serializable via kotlinx.serialization.
 */
package com.dalsarel.local_account_manager.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class LocalAccount(
    var email: String,
    var fullName: String,
    var service: String,
    var cookies: String,
    var isEnabled: Boolean = false,
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which Android looks up when
         * unparcelling.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalAccount> {
            override fun createFromParcel(parcel: Parcel): LocalAccount {
                // Reads fields in the exact order writeToParcel writes them, so reordering either
                // side shifts every value.
                return LocalAccount(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<LocalAccount?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(email)
        out.writeString(fullName)
        out.writeString(service)
        out.writeString(cookies)
        // The flag is stored as 1 or 0, and any nonzero int reads back as true.
        out.writeInt(if (isEnabled) 1 else 0)
    }

}
