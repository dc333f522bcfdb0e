/*
 * Reads and writes a user's age and gender as named segments inside the user's data entry called
 * "nimbus". Getters return null when the entry or segment is missing. Setters create the entry and
 * its segment set when needed, remove the old segment of that name, and add a new one unless the
 * value is null.
 */
package app.winloss

import openrtb.DataEntry
import openrtb.Gender
import request.Segment
import request.User

// Reads the age from the "nimbus" data segments
fun User.getAge(): Int? {
    val s = findSegment("age")
    // String.toInt throws NumberFormatException if the stored value is not a decimal integer.
    return s?.value?.toInt()
}

private fun User.findNimbusEntry() = data?.find { it.name == "nimbus" }

fun User.getGender() = findSegment("gender")?.let { Gender.fromStringOrNull(it.value) }

private fun User.getOrCreateSegments(): MutableSet<Segment> {
    // The new mutable set is assigned back to the entry so that later removeAll and add calls
    // change the user's own data.
    return (findNimbusEntry() ?: DataEntry(name = "nimbus").also {
        // Set data array with new entry
        data = data?.plus(it) ?: arrayOf(it)
    }).let { entry ->
        (entry.segment?.toMutableSet() ?: mutableSetOf()).also { entry.segment = it }
    }
}

private fun User.findSegment(name: String): Segment? {
    return findNimbusEntry()?.segment?.find { it.name == name }
}

fun User.setAge(value: Int?) {
    getOrCreateSegments().apply {
        removeAll { it.name == "age" }
        if (value != null) add(Segment(name = "age", value = value.toString()))
    }
}

fun User.setGender(value: Gender?) {
    getOrCreateSegments().apply {
        removeAll { it.name == "gender" }
        if (value != null) add(Segment(name = "gender", value = value.rtbValue))
    }
}
