package coffee.cypher.kettle.world

import net.minecraft.class_1922
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.minecraft.class_4538

// Null when there is no block entity at pos or it is not a T.
inline fun <reified T: class_2586> class_1922.typedBlockEntity(pos: class_2338): T? {
    return method_8321(pos) as? T
}

inline fun class_2586.onServer(toRun: () -> Unit) {
    // Returns without running toRun when method_10997 gives null, so neither onServer nor onClient
    // runs it.
    val world = method_10997() ?: return
    if (!world.method_8608()) toRun()
}
inline fun class_2586.onClient(toRun: () -> Unit) {
    val world = method_10997() ?: return
    if (world.method_8608()) toRun()
}

/**
 * For the same receiver, exactly one of this and onClient runs toRun.
 */
inline fun class_4538.onServer(toRun: () -> Unit) {
    if (!method_8608()) toRun()
}

inline fun class_4538.onClient(toRun: () -> Unit) {
    if (method_8608()) toRun()
}
