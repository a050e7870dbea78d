package de.tortaro.radio

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test

/** The given R.java keeps its numbers: aapt must give every resource the id R.java names. */
class ResourceIdsTest {
    @Test
    fun rJavaMatchesAaptSymbols() {
        val aapt = File("target/r-txt/R.txt").readLines().map { it.split(' ') }
            .filter { it[0] == "int" }.associate { "${it[1]}/${it[2]}" to it[3].removePrefix("0x").toLong(16).toInt() }
        val given = R::class.java.declaredClasses.flatMap { type ->
            type.declaredFields.map { "${type.simpleName}/${it.name}" to it.getInt(null) }
        }
        given.forEach { (name, id) -> assertEquals(name, id, aapt[name]) }
    }
}
