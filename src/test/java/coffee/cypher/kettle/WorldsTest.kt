package coffee.cypher.kettle

import coffee.cypher.kettle.world.*
import net.minecraft.*
import kotlin.test.*

class WorldsTest {
    @Test
    fun findsTypedBlockEntity() {
        val world = StandInWorld(false)
        val furnace = Furnace(world)
        world.blockEntities[class_2338(0, 0, 0)] = furnace
        world.blockEntities[class_2338(0, 0, 1)] = class_2586(world)
        assertSame(furnace, world.typedBlockEntity<Furnace>(class_2338(0, 0, 0)))
        // A block entity of another type and an empty position both give null.
        assertNull(world.typedBlockEntity<Furnace>(class_2338(0, 0, 1)))
        assertNull(world.typedBlockEntity<Furnace>(class_2338(0, 0, 2)))
    }

    @Test
    fun runsOnOneSide() {
        val ran = mutableListOf<String>()
        for (world in listOf(StandInWorld(false), StandInWorld(true), null)) {
            val client = world?.method_8608()
            class_2586(world).onServer { ran += "server $client" }
            class_2586(world).onClient { ran += "client $client" }
            world?.onServer { ran += "server $client" }
            world?.onClient { ran += "client $client" }
        }
        // Each side runs once from the block entity and once from the world. A block entity with
        // no world runs neither block.
        assertEquals(listOf("server false", "server false", "client true", "client true"), ran)
    }
}
