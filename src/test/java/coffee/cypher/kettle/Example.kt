/*
 * Ticks a two-task scheduler ten times, then looks up a furnace in a server world and a client
 * world.
 */
package coffee.cypher.kettle

import coffee.cypher.kettle.scheduler.*
import coffee.cypher.kettle.world.*
import net.minecraft.*

class Furnace(world: StandInWorld) : class_2586(world)

fun main() {
    var tick = 0
    val mod = scheduler {
        task {
            run multiple { times = 3 }
            // Each run sleeps two ticks, so smelting prints on ticks 1, 4 and 7 and smelted on
            // ticks 3, 6 and 9, and the third run stops the task.
            action { println("tick $tick: smelting"); sleepFor(2); println("tick $tick: smelted") }
        }
        task {
            action { waitUntil { tick >= 7 }; println("tick $tick: the guard wakes") }
        }
    }
    while (++tick <= 10) mod.tick()

    val pos = class_2338(0, 64, 0)
    for (isClient in listOf(false, true)) {
        val world = StandInWorld(isClient)
        world.blockEntities[pos] = Furnace(world)
        val furnace = world.typedBlockEntity<Furnace>(pos) ?: continue
        println("typedBlockEntity: $furnace")
        furnace.onServer { println("onServer runs") }
        furnace.onClient { println("onClient runs") }
    }
}
