/*
 * Tests that Platform's saved XML loads back the same, and that a failed load keeps the old nodes,
 * using the sample file and temporary files.
 */
package pda.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import pda.core.elements.Node;

public class PlatformTest {
	private Platform load(File f) throws Exception {
		Platform p = new Platform();
		p.load(f);
		return p;
	}

	private File write(String xml) throws Exception {
		// Writes to a temp file because load reads only from a File.
		File f = File.createTempFile("platform", ".xml");
		FileWriter w = new FileWriter(f);
		w.write(xml);
		w.close();
		return f;
	}

	@Test
	public void selectionSavedAsXmlLoadsBack() throws Exception {
		Platform p = load(new File("examples/platform.xml"));
		p.selectAllNodes(null);
		p.deselectNode("sagittaire", null);
		StringBuilder loaded = new StringBuilder();
		for (Node n : load(write(p.toXml())).getNodes()) {
			loaded.append(n.getSiteName() + "/" + n.getId() + "/" + n.getPower() + "/"
					+ n.getHostCount() + " ");
		}
		// Sagittaire is gone. Gateway has no site, so it comes first with an empty site name.
		// Paravent keeps 7 hosts from its radical.
		assertEquals("/gateway/5.0E8/1 lyon/frontend/1.0E9/1 rennes/paravent/3.0E9/7 ",
				loaded.toString());
	}

	@Test
	public void malformedFileKeepsNodes() throws Exception {
		Platform p = load(new File("examples/platform.xml"));
		try {
			p.load(write("<platform><site id=\"x\"><host id=\"a\"/></site></platform>"));
			fail();
		} catch (Exception e) {
			assertEquals("<host> without power", e.getMessage());
		}
		// The sample's four nodes remain because read failed before nodes was reassigned.
		assertEquals(4, p.getNodes().size());
	}
}
