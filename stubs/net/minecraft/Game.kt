// A stand-in for the game: the few Minecraft classes that world/Worlds.kt calls, and a world.
package net.minecraft

data class class_2338(val x: Int, val y: Int, val z: Int)

interface class_1922 {
    fun method_8321(pos: class_2338): class_2586?
}

interface class_4538 {
    fun method_8608(): Boolean
}

open class class_2586(private val world: class_4538?) {
    fun method_10997() = world
}

class StandInWorld(private val isClient: Boolean) : class_1922, class_4538 {
    val blockEntities = mutableMapOf<class_2338, class_2586>()

    override fun method_8321(pos: class_2338) = blockEntities[pos]
    override fun method_8608() = isClient
}
