/*
 * Reads the device's contacts from the contacts content provider and returns them as a JSON result
 * object built by ContactUtil.getJsonObject. handleContactFetchRequest checks the READ_CONTACTS
 * permission and runs fetchContacts on the IO dispatcher, turning failures into error results but
 * letting cancellation through. fetchContacts queries every Data row once and walks the cursor
 * twice: first to create contacts from structured-name rows, then to attach phone numbers and
 * emails that have not been seen before. It then filters, sorts and serializes the result with
 * Gson. getInstance hands out one shared handler built from the first context it receives.
 */
package com.bralanor.pgcontact

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.util.Log
import com.bralanor.pgcontact.dataModel.Contact
import com.bralanor.pgcontact.dataModel.UserData
import com.bralanor.pgcontact.util.ContactUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import androidx.core.content.ContextCompat
import java.util.TreeMap
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

/**
 * The context supplies the default content resolver, the permission check and the resources used
 * to build localized type labels.
 */
class ContactHandler(private val context: Context) {

    /**
     * Used as the prefix of the tag for exception log lines.
     */
    private val tag = "ContHandler"

    /**
     * Returns a success or error result object and never returns null; without permission it
     * returns PERMISSION_ERROR without querying anything.
     */
    suspend fun handleContactFetchRequest(): JSONObject{
        return try {
            // The query and both cursor passes block, so they run on the IO dispatcher instead of
            // the caller's.
            if (hasContactPermission()) withContext(Dispatchers.IO) { fetchContacts() }
            else ContactUtil.getJsonObject(false, null, "PERMISSION_ERROR", "Contact Permission Not Granted")
        } catch (e: CancellationException) {
            e.printStackTrace()
            Log.d(tag+"_Exception", e.toString())
            // Cancellation is rethrown so the coroutine actually stops instead of reporting an
            // error result; this catch must stay above the Exception catch, which would otherwise
            // swallow it.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(tag+"_Exception", e.toString())
            // The exception message may be null and is passed to the result as it is.
            ContactUtil.getJsonObject(false, null, "UNKNOWN_ERROR", e.message)
        }
    }

    /**
     * When cr is null the context's resolver is used, so a caller can pass another resolver. The
     * success payload is a JSON array string, "[]" when no contact qualifies.
     */
    fun fetchContacts(cr : ContentResolver? = null): JSONObject {
        try {
            val contacts = arrayListOf<Contact>()
            // Kept parallel to contacts: entry i is the contact id of contacts[i], and indexOf
            // finds a contact's position, so each lookup scans the whole list.
            val contactIndexesList = arrayListOf<String>()
            // Numbers and emails seen so far across all contacts; once a value is attached to one
            // contact, later rows with the same value are dropped, even for a different contact.
            val allNumbers : ArrayList<String> = arrayListOf()
            val allEmails : ArrayList<String> = arrayListOf()
            val contentResolver = cr ?: context.contentResolver

            // Several of these constants name the same generic data column, so what a column holds
            // depends on the row's MIMETYPE, which is why every read below is chosen by mimetype.
            val projection = arrayOf(StructuredName.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.DISPLAY_NAME,
                Phone.NUMBER, Phone.TYPE, Phone.LABEL,
                Email.ADDRESS, Email.TYPE, Email.LABEL)


            // No selection, so rows of every mimetype for every contact come back; a null cursor
            // skips the block and falls through to the provider error below.
            val contactCursor  = contentResolver.query(ContactsContract.Data.CONTENT_URI,projection,null,null,null)

            // use closes the cursor even if an exception escapes the passes.
            contactCursor?.use {
                val idIndex = it.getColumnIndex(StructuredName.CONTACT_ID)
                val mimeTypeIndex = it.getColumnIndex(ContactsContract.Data.MIMETYPE)
                val firstNameIndex = it.getColumnIndex(StructuredName.GIVEN_NAME)
                val lastNameIndex = it.getColumnIndex(StructuredName.FAMILY_NAME)
                val displayNameIndex = it.getColumnIndex(StructuredName.DISPLAY_NAME)
                val emailIndex = it.getColumnIndex(Email.ADDRESS)
                val phoneNumberIndex = it.getColumnIndex(Phone.NUMBER)
                val phoneTypeIndex = it.getColumnIndex(Phone.TYPE)
                val phoneLabelIndex = it.getColumnIndex(Phone.LABEL)
                val emailTypeIndex = it.getColumnIndex(Email.TYPE)
                val emailLabelIndex = it.getColumnIndex(Email.LABEL)

                // Only logged; the loops stop on isAfterLast instead.
                val length = it.count

                Log.i("length", length.toString())
                var firstName : String?
                var lastName : String?
                var name : String?

                // First pass: names, so that contacts exist before their numbers and emails are attached
                it.moveToFirst()
                while (!it.isAfterLast) {
                    val mimeType = it.getString(mimeTypeIndex)

                    if (mimeType == StructuredName.CONTENT_ITEM_TYPE) {
                        val id = it.getString(idIndex)
                        firstName = it.getString(firstNameIndex)
                        lastName = it.getString(lastNameIndex)
                        name = it.getString(displayNameIndex)

                        // Prefers the given name, with the family name added through setLastName,
                        // and falls back to the display name. For example, given "Ann" and family
                        // "Lee" gives name "Ann" plus last name "Lee", while an empty given name
                        // and display name "Dr. Kay" gives "Dr. Kay". A row with neither creates
                        // no contact here.
                        if(!(firstName.isNullOrEmpty())){
                            val user = Contact()
                            user.id = id
                            user.name = firstName
                            if (!(lastName.isNullOrEmpty())){
                                user.setLastName(lastName)

                            }
                            // If an id has more than one name row it is added more than once;
                            // later lookups with indexOf reach only the first entry.
                            contactIndexesList.add(id)
                            contacts.add(user)
                        } else if(!(name.isNullOrEmpty())){
                            val user = Contact()
                            user.id = id
                            user.name = name
                            contactIndexesList.add(id)
                            contacts.add(user)
                        }
                    }
                    it.moveToNext()
                }

                // Second pass: phone numbers and emails
                it.moveToFirst()
                // A single counter shared by numbers and emails, so every UserData in the result
                // gets a different id, starting at "1".
                var iValue = 0
                while (!it.isAfterLast) {
                    val mimeType = it.getString(mimeTypeIndex)


                    when (mimeType) {
                        Phone.CONTENT_ITEM_TYPE -> {
                            val id = it.getString(idIndex)
                            val type = it.getInt(phoneTypeIndex)
                            val customLabel = it.getString(phoneLabelIndex)
                            // Turns the numeric type and custom label into a display label from
                            // the app's resources.
                            val  typeStr = Phone.getTypeLabel(context.resources, type, customLabel) as String
                            val number = it.getString(phoneNumberIndex)?:""
                            // Removes all whitespace, so "+1 555 0100" and "+15550100" become the
                            // same value and are treated as duplicates.
                            val phoneNumber = Pattern.compile("\\s").matcher(number).replaceAll("")

                            //checking the duplicity
                            if (phoneNumber != "") {
                                if(!allNumbers.contains(phoneNumber)
                                ) {
                                    allNumbers.add(phoneNumber)
                                }else{
                                    // The cursor must be advanced before continue, because
                                    // continue skips the move at the end of the loop and the row
                                    // would be read again forever.
                                    it.moveToNext()
                                    continue
                                }
                                val userMobile = UserData()
                                // Pre-increment, so the first value handed out is "1".
                                userMobile.id = (++iValue).toString()
                                userMobile.type = typeStr
                                userMobile.value = phoneNumber
                                if (contactIndexesList.contains(id)) {
                                    val index = contactIndexesList.indexOf(id)
                                    val contact = contacts[index]
                                    if (contact.numbers.size == 0) {
                                        contact.setNumber(userMobile)
                                    } else{
                                        // A number for which equals matches any existing entry is
                                        // skipped. Otherwise it goes before the first entry where
                                        // compareTo returns a positive value, or is appended if there
                                        // is none.
                                        if (contact.numbers.none { i -> i.value!!.equals(userMobile.value!!) }) {
                                            var isAdded = false
                                            for (i in 0 until contact.numbers.size) {
                                                val no = contact.numbers[i].value
                                                // compareTo is plain string order, not numeric:
                                                // inserting "+200" into ["+100", "+300"] places it
                                                // at index 1.
                                                if (no?.let { value -> value.compareTo(userMobile.value!!) }!! > 0) {
                                                    contact.numbers.add(i, userMobile)
                                                    isAdded = true
                                                    break
                                                }
                                            }
                                            if (!isAdded) {
                                                contact.setNumber(userMobile)
                                            }
                                        }
                                    }
                                } else {
                                    // An id with no usable name row gets a contact named after its
                                    // first new number; later numbers and emails for the same id
                                    // are merged into it through contactIndexesList.
                                    name = phoneNumber
                                    val user = Contact()
                                    user.id = id
                                    user.name = name
                                    user.setNumber(userMobile)
                                    contactIndexesList.add(id)
                                    contacts.add(user)
                                }
                            }
                        }
                        Email.CONTENT_ITEM_TYPE ->{
                            val id = it.getString(idIndex)
                            val type = it.getInt(emailTypeIndex)
                            val customLabel = it.getString(emailLabelIndex)
                            val typeStr = Email.getTypeLabel(context.resources, type, customLabel) as String
                            val mail = it.getString(emailIndex)
                            // Empty or missing addresses are skipped, advancing the cursor first
                            // for the same reason as with numbers.
                            if(mail.isNullOrEmpty()){
                                it.moveToNext()
                                continue
                            }

                            if(!allEmails.contains(mail)){
                                allEmails.add(mail)
                            }else{
                                it.moveToNext()
                                continue
                            }

                            val userMail = UserData()
                            userMail.id = (++iValue).toString()
                            userMail.type = typeStr
                            userMail.value = mail

                            if (contactIndexesList.contains(id)) {
                                val contact = contacts[contactIndexesList.indexOf(id)]
                                if(contact.emails.size == 0){
                                    contact.setEmail(userMail)
                                }else{
                                    // Emails are merged the same way as numbers: skip when equals
                                    // matches, otherwise insert before the first entry where compareTo
                                    // is positive, else append.
                                    if (contact.emails.none { i -> i.value?.let { value -> value.equals(userMail.value!!) }!! }) {
                                        var isAdded = false
                                        for (i in 0 until contact.emails.size) {
                                            val no = contact.emails[i].value
                                            if (no?.let { value -> value.compareTo(userMail.value!!) }!! > 0) {
                                                contact.emails.add(i, userMail)
                                                isAdded = true
                                                break
                                            }
                                        }
                                        if (!isAdded) {
                                            contact.setEmail(userMail)
                                        }
                                    }
                                }
                            } else {
                                // As with numbers, an id without a name contact is named after its
                                // first new email address.
                                name = mail
                                val user = Contact()
                                user.id = id
                                user.name = name
                                user.setEmail(userMail)
                                contactIndexesList.add(id)
                                contacts.add(user)
                            }
                        }
                    }
                    // Rows of every other mimetype, including the name rows handled in the first
                    // pass, are advanced here.
                    if(!it.isAfterLast) {
                        it.moveToNext()
                    }
                }
                Log.i("contacts", "before sorting numbers")
                it.close()

                val contactTemp : ArrayList<Contact> = arrayListOf()
                // Drops contacts with no number and no email, such as name-only entries from the
                // first pass.
                contacts.forEach { contact ->
                    if(contact.emails.size > 0 || contact.numbers.size > 0){
                        contactTemp.add(contact)
                    }
                }

                // The counter keeps keys of contacts with the same name distinct
                val sortedMap = HashMap<String, Contact>()
                var cnt = 0
                for(contact in contactTemp){
                    // Keys are the lowercased name followed by a separator and the insertion
                    // counter, so two contacts named "Bob" get distinct keys and neither
                    // overwrites the other. A null name would give "null" as the name part.
                    val key = "${contact.name?.lowercase()}\u0000$cnt"
                    sortedMap[key] = contact
                    cnt++
                }
                val treeMap = TreeMap(sortedMap)
                val sortedList = ArrayList(treeMap.values)
                // Digits and most punctuation sort before "a", so names not starting with a letter
                // sit at the front and are moved to the end; the loop stops at the first letter
                // name. Names starting with a character that sorts after "z" stay where they are:
                // ["+15550100", "ann", "éva"] becomes ["ann", "éva", "+15550100"].
                if(sortedList.size > 0) {
                    // Contacts whose name doesn't start with a letter are moved to the end
                    val specialCharContacts = arrayListOf<Contact>()
                    val iterator = sortedList.iterator()
                    while (iterator.hasNext()) {
                        val contact = iterator.next()
                        val check =
                            Pattern.compile(".*[a-z].*").matcher(contact.name!!.substring(0, 1).lowercase())
                                .matches()
                        if (!check) {
                            specialCharContacts.add(contact)
                            iterator.remove()
                        } else {
                            break
                        }
                    }
                    sortedList.addAll(specialCharContacts)
                }
                return if(sortedList.size > 0){
                        // Gson serializes the list to a JSON array string, which is passed as the
                        // result's data.
                        val jsonStr = com.google.gson.Gson().toJson(sortedList)
                        Log.i("json", sortedList.size.toString())
                        ContactUtil.getJsonObject(true, jsonStr, null, null)
                } else{
                    ContactUtil.getJsonObject(true, "[]", null, null)
                }
            }
            // Reached only when the query returned a null cursor, because the use block returns in
            // every other case.
            return ContactUtil.getJsonObject(false, null, "CONTACT_CONTENTPROVIDER_ERROR", "Content Provider Error")
        }catch (e: IndexOutOfBoundsException){
            Log.d(tag+"_Exception", e.toString())
            // Index errors get their own error code; any other exception is reported below as
            // UNKNOWN_ERROR.
            return ContactUtil.getJsonObject(false, null, "CONTACT_INDEXOUTOFBOUND_ERROR", e.message)
        }
        catch (e : Exception){
            Log.d(tag+"_Exception", e.toString())
            return ContactUtil.getJsonObject(false, null, "UNKNOWN_ERROR", e.message)
        }
    }

    /**
     * Checked before every fetch, so a permission revoked later is seen on the next request.
     */
    fun hasContactPermission(): Boolean = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED


    companion object {
        @Volatile
        private var instance: ContactHandler? = null

        fun getInstance(context: Context): ContactHandler {
            if(instance == null){
                synchronized(this){
                    if (instance == null) {
                        instance = ContactHandler(context)
                    }
                }
            }
            return instance!!
        }
    }
}
