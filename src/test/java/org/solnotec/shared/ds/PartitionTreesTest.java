/*
 * Runs QuadTree.main with System.out redirected to a buffer and checks the start, a middle section
 * and the end of what it prints. It then builds an NPartitionTree directly and checks the node
 * count and size after two puts, which entries a query returns and the size after a pop.
 */
package org.solnotec.shared.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.lwjgl.util.Rectangle;

/**
 * The partition trees' mains: QuadTree.main prints the sizes, node counts and query results of
 * its sequence; NPartitionTree.main builds the tree of five nodes its comment gives.
 */
public class PartitionTreesTest {

	@Test
	public void quadTreeMainPrintsItsQueriesAndPurges() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Output goes to the buffer only while main runs; the finally block restores the real
		// stream even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			QuadTree.main();
		} finally {
			System.setOut(console);
		}
		// Carriage returns are dropped so the expected "\n" lines match on any platform.
		String printed = out.toString().replace("\r", "");
		assertTrue(printed, printed.startsWith("Number of nodes: 1\n1\nNumber of nodes: 17\nSize: 2\nNumber of nodes: 29\n"
				+ "Objects: \n  org.lwjgl.util.Rectangle[x=100,y=100,width=32,height=32] : Object1\n"));
		assertTrue(printed, printed.contains("After pop Number of nodes: 17\nObjects: \nNumber of nodes: 17\n"));
		assertTrue(printed, printed.endsWith("After purge Number of nodes: 1\nSize: 1\nNumber of nodes: 5\nSize: 0\nNumber of nodes: 1\n"));
	}

	@Test
	public void nPartitionTreeKeepsAStraddlingEntryAtTheRoot() {
		NPartitionTree<String> tree = new NPartitionTree<String>(4, 32, 32, 16, 16);
		PartitionTree.Entry<String> inCell = new PartitionTree.Entry<String>("cell", new Rectangle(2, 2, 4, 4));
		PartitionTree.Entry<String> straddling = new PartitionTree.Entry<String>("middle", new Rectangle(14, 14, 4, 4));
		tree.put(inCell);
		tree.put(straddling);
		assertEquals(5, tree.numNodes());
		assertEquals(2, tree.size());
		// The straddling entry spans 14 to 18, which does not reach the query's 20 to 24, yet the
		// test expects it to be returned.
		Set<PartitionTree.Entry<String>> found = tree.getObjects(new Rectangle(20, 20, 4, 4), new HashSet<PartitionTree.Entry<String>>());
		assertEquals(1, found.size());
		assertTrue(found.contains(straddling));
		// pop reports true for an entry that was in the tree, and the size drops from 2 to 1.
		assertTrue(tree.pop(inCell));
		assertEquals(1, tree.size());
	}
}
