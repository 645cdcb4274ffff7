/*
 * Implements the AI subsystem by holding a list of brains, the kernel's physics system taken in
 * init, and the root of a graph whose nodes carry a physics object and whose edges carry a squared
 * distance and an action. Here brains are only stored and removed, and update and shutdown have
 * empty bodies. Waypoint loading parses a script and reads its waypoints entry.
 */
package org.solnotec.game.entity.ai;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.solnotec.core.Driver;
import org.solnotec.core.Kernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.action.Action;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.Version;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.ds.GraphNode;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.script.ScriptParser;
import org.solnotec.vfs.VirtualFileSystem;

public class AISystemImpl implements AISystem {

    private PhysicsSystem physicsSystem;
    /**
     * Root of the waypoint graph; it is null until insertIntoGraph is first called, and init sets
     * it back to null.
     */
    private GraphNode<NodeData, EdgeData> graph;
    private List<Brain> brains = new ArrayList<Brain>();

    class NodeData {
        PhysicsObject physObject;
    }

    class EdgeData {
        float distanceSq;
        Action action;
    }

    @Override
    public Driver getDriver() {
        return new Driver(new Version(1, 0, 0, 0), AISystemImpl.class);
    }

    @Override
    public void init(Kernel kernel) throws MyriadException {
        this.physicsSystem = kernel.getPhysicsSystem();
        // Clearing the root means a re-init starts with no graph, so the next insertIntoGraph call
        // takes its node as the root.
        graph = null;
        physicsSystem.getPhysicsObjects();

    }

    private void buildGraph(List<PhysicsObject> physicsObjs) {
        // sort along x axis
        Collections.sort(physicsObjs, new Comparator<PhysicsObject>() {
            @Override
            public int compare(PhysicsObject o1, PhysicsObject o2) {
                // Orders by x alone and returns 0 for equal x, so objects in the same column keep
                // their relative order because Collections.sort is stable; the caller's list is
                // sorted in place.
                int result = 0;
                Vector2f v1 = o1.getPosition();
                Vector2f v2 = o2.getPosition();
                if (v1.x < v2.x) {
                    result = -1;
                } else if (v1.x > v2.x) {
                    result = 1;
                }
                return result;
            }
        });

        for (PhysicsObject object : physicsObjs) {
        }
    }

    private void insertIntoGraph(GraphNode<NodeData, EdgeData> node) {
        // Only the first node inserted becomes the root; later calls leave the graph unchanged
        // while a root exists.
        if (graph == null) {
            graph = node;
        }
    }

    @Override
    public void shutdown() throws MyriadException {

    }

    @Override
    public void update(TimeStep timeStep) throws MyriadException {
    }

    @Override
    public void addBrain(Brain brain) {
        // The list allows duplicates, so adding the same brain twice stores it twice, and
        // removeBrain then drops only the first copy.
        brains.add(brain);
    }

    @Override
    public void removeAllBrains() {
        brains.clear();
    }

    @Override
    public void removeBrain(Brain brain) {
        brains.remove(brain);
    }

    @Override
    public void loadWaypoints(VirtualFileSystem vfs, String filename) throws FileNotFoundException, IOException,
            MyriadException {
        ScriptParser parser = new ScriptParser();
        Map<String, EntDict> data = parser.parseScript(vfs, filename).getData();
        // Looks up the top-level waypoints dictionary in the parsed script; a missing entry gives
        // null from the map.
        EntDict waypoints = data.get("waypoints");
    }

}
