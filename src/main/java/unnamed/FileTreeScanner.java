package unnamed;

import annotations.Nullable2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * Scanner that walks a directory on disk and builds a hierarchical
 * {@link unnamed.LoadedScene} tree of its folders and files.
 * <p>
 * Also keeps a list of {@link unnamed.FileTreeListener} objects and a bag of
 * settings.
 */
public class FileTreeScanner {
    
	private Settings store = new Settings();      // settings bag kept with the scanner
	
    private final EventListenerList listeners = new EventListenerList();

    private static final String[] messages = {
            "",
            "",
            "",
    };

    private LoadedScene rootNode; // set in the constructor
    private String rootPath;
	private Application2 host;        // owning application
    
    public Settings getStore() {
 		return store;
 	}    
    
    public String getRootPath() {
        return rootPath;
    }

    public LoadedScene getRootNode() {
        return rootNode;
    }

    // Adds an event listener to the list of listeners, unless already present
    public void addListener(FileTreeListener listener) {    
        FileTreeListener[] listeners = this.listeners.getListeners(FileTreeListener.class);
        
        for (int i = 0; i < listeners.length; i++) {
        	if (listeners[i] == listener) {
        		return;
        	}
        }
        
        this.listeners.add(FileTreeListener.class, listener);
    }
    
    public void removeListener(FileTreeListener listener) {
    	this.listeners.remove(FileTreeListener.class, listener);    
    }    
    
    public FileTreeListener[] getListeners() {
        return listeners.getListeners(FileTreeListener.class);
    }

    // ---------------------------------------------------------
    // Constructors / initialization
    // ---------------------------------------------------------
    public FileTreeScanner(Application2 host) {
    	this.host = host;
        
    	rootNode = new LoadedScene(this);
    }
    
    public Application2 getOwner() {
    	return host;
    }
    
    public DocumentNode getDetails() {
    	return rootNode.buildTree(true);
    }

	// Scan a directory on disk; returns false for a null path or on I/O errors
    public boolean scanDirectory(@Nullable2 Path path) {
    	if (path == null) {
        	return false;
        }
        
        try {
	        // Root path
	        File root = path.toFile();

	        // Clear the tree before reading the new scan results.
			rootNode.reset();

			rootPath = root.getAbsolutePath();

			List<String> nodes = new ArrayList<>();
			List<String> nodeKeys = new ArrayList<>();
	        List<String> folderList = new ArrayList<>();
	        
			PatternFileVisitor pathMatcher = new PatternFileVisitor(messages[0]);
	        
	        // If the directory doesn't exist, only log it
	        if (!root.exists()) {
	    	    Log.logger.info(new StringBuilder(messages[1]).append(root).append(messages[2]).toString());
	        	
	        }else {
	    		// Actually perform the scan
	        	Files.walkFileTree(path, pathMatcher);
	        }

	        // Process the matched files
			for (String next: pathMatcher.matches) {
				next = next.replace("", "");
				
				File parent = new File(next);
				String tname = new String(next);
				String key = parent.getAbsolutePath().substring(rootPath.length());
				String parentPath;

				if (key.startsWith(File.separator)) {
					key = key.substring(1);
				}

				// Capture the list of files
				nodes.add(tname);

				// And the normalized paths of these files
				nodeKeys.add(key);

				// Parent path to the file
				parentPath = key.substring(0, key.lastIndexOf(parent.getName()));

				if (parentPath.endsWith(File.separator)) {
					// strip a trailing separator
					parentPath = parentPath.substring(0, parentPath.length() - 1);
				}

				// Capture another set of folders (parent paths)
				if (!folderList.contains(parentPath)) {
					folderList.add(parentPath);
				}
			}
			
	        ArrayList<LoadedScene> tree = new ArrayList<LoadedScene>();
	        // Map to connect unique paths to nodes.
	        Map<String, LoadedScene> map = new HashMap<>();

	        // Create the folder nodes, including any missing ancestor folders
	    	for (String folder: folderList) {
	        	LoadedScene node = new LoadedScene(this);
	        	String name;
				String parentKey = null;
	        	
	        	String path2 = folder.replace("", "");
				name = path2;
	        	
	        	// remove everything up to the last separator
	        	if (path2.contains("")) {
	        		int idx = path2.lastIndexOf("");
	        		
	        		// get the last named path entity
	        		name = path2.substring(idx + 1);
	        		
	        		// derive the "parent" name of this path
	        		parentKey = path2.substring(0, idx);
	        	}
	        	
	        	node.setPath(path2);
	        	node.setParentPath(parentKey);
	        	node.init(name, null, false);
	        	tree.add(node);
	        	map.put(node.getKey(), node);
	        	
	        	if (parentKey != null) {
	        		// Build the path of every ancestor folder
		            ArrayList<String> pathList = new ArrayList<String>();
		            ArrayList<String> leaves = new ArrayList<String>();
		            ArrayList<String> parentList = new ArrayList<String>();
					String[] parts = parentKey.split("");

	        		for (int j = 0; j < parts.length; j++) {
	        			String key = null;
	        			String ancestorParent = null;
	        			
			        	for (int i = 0; i <= j; i++) {
			        		if (key == null) {
			        			key = parts[i];
			        		} else {
			        			key += "";
			        			key += parts[i];
			        		}
			        		
			        		if (i < j) {
					        	if (ancestorParent == null) {
					        		ancestorParent = parts[i];
					        	} else {
					        		ancestorParent += "";
					        		ancestorParent += parts[i];        		
					        	}
			        		}
			        	}
			        	
			        	// capture the ancestor path, its parent and its name
			        	pathList.add(key);
			        	parentList.add(ancestorParent);
			        	leaves.add(parts[j]);
	        		}
	        	
	            	// Create the ancestor folders not yet present
	        		for (int j = 0; j < pathList.size(); j++) {
	            		String key = pathList.get(j);
	            		String eventNodeKey = parentList.get(j);
	            		String eventNodeName = leaves.get(j);
		    	        
		    	        if (map.get(key) == null) {
		    	            LoadedScene current = new LoadedScene(this);
		    	        	
		    	        	current.setPath(key);
		    	        	current.setParentPath(eventNodeKey);
		    	        	current.init(eventNodeName, null, false);
		    	        	tree.add(current);
		    	        	map.put(current.getKey(), current);
		    	        }
		        	}
	        	}
	     	} // for.. loop
	        
	        // Link the folder nodes to their parents
			for (LoadedScene node: tree) {
				// top level node - add to the root
				if (node.getParentKey() == null) {				
					rootNode.addChild(node);
					continue;
				}
				
				// try to link this node to the proper parent
	        	LoadedScene parentNode = map.get(node.getParentKey());
	        	
	        	if (parentNode != null) {
	        		parentNode.addChild(node);
	        	}
			}

			// Create the file nodes and attach them to their folders
			for (int i = 0; i < nodes.size(); i++) {
				String file = nodes.get(i).replace("", "");
				String key = nodeKeys.get(i).replace("", "");
				String parentKey = null;
				String name = key;

				if (key.contains("")) {
					int idx = key.lastIndexOf("");
					name = key.substring(idx + 1);
					parentKey = key.substring(0, idx);
				}

				if (name.contains("")) {
					name = name.substring(0, name.lastIndexOf(""));
				}

				LoadedScene node = new LoadedScene(this);
				node.setPath(key);
				node.init(name, file, false);
				node.setParentPath(parentKey);
				map.put(node.getKey(), node);

				if (parentKey != null) {
					LoadedScene parentNode = map.get(node.getParentKey());

					if (parentNode != null) {
						parentNode.addChild(node);
					}
				} else {
					rootNode.addChild(node);
				}
			}

	        return true;
        } catch (IOException e) {
        	Log.logger.debug(Log.formatStackTrace(e));
        	return false;
        }
    } // scan directory
} // FileTreeScanner Class
