package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * 按分组管理后台任务的执行。<br>
 * <p>任务按分组名称归组，分组依次执行；每个分组同时运行的任务数受对应上限限制。
 * 任务结束后通知本对象，本对象再向监听器发送状态事件。</p>
 * <p>未指定分组名称的任务属于第一个分组。</p>
 */
public class JobGroup implements MenuSource {

	private static final String decodedTag;

	// 任务列表：各分组的全部任务实例
	private List<BackgroundTask> tasks = new ArrayList<>();

	// 分组名称
	private List<String> keys = new ArrayList<>();

	// 每个分组同时运行的任务数上限，与 keys 一一对应
	private List<Integer> limits = new ArrayList<>();

	// 已完成任务所占的进度
	private double progress = 0;

	// 状态事件监听器列表
	private final EventListenerList listeners;

	// 当前分组位置
	private int currentIndex;

	// key=分组名称；value=该分组的属性（任务列表及执行标记）
	private Attributes2 registry;

	private static final int DEFAULT_MODE = 1;

	/**
	 * 添加监听器，已存在时不重复添加
	 *
	 * @param listener
	 */
	public void addListener(TaskEventHandler listener) {
		String tag = getTag();
		TaskEventHandler[] handlers = this.listeners.getListeners(TaskEventHandler.class);
		for (int index = 0; (index == 0 && tag == null) || index < handlers.length; index++) {
			if (handlers[index] == listener) {
				return;
			}
		}
		this.listeners.add(TaskEventHandler.class, listener);
	}

	/**
	 * 删除监听器
	 *
	 * @param listener
	 */
	public void removeListener(TaskEventHandler listener) {
		this.listeners.remove(TaskEventHandler.class, listener);
	}

	/**
	 * 清空监听器
	 */
	public void clearListeners() {
		String tag = getTag();
		if (this.listeners == null) {
			return;
		}

		TaskEventHandler[] handlers = this.listeners.getListeners(TaskEventHandler.class);
		for (int index = 0; (index == 0 && tag == null) || index < handlers.length; index++) {
			this.listeners.remove(TaskEventHandler.class, handlers[index]);
		}
	}

	/**
	 * 返回监听器数组
	 *
	 * @return
	 */
	public TaskEventHandler[] getListeners() {
		return this.listeners.getListeners(TaskEventHandler.class);
	}

	/**
	 * 返回 tasks
	 *
	 * @return
	 */
	public List<BackgroundTask> getTasks() {
		return this.tasks;
	}

	/**
	 * 返回指定分组的任务列表，分组不存在时返回 null
	 *
	 * @param key 分组名称
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<BackgroundTask> getTasksFor(String key) {
		Attributes2 group = (Attributes2) this.registry.get(key);
		if (group == null) {
			return null;
		}
		return (ArrayList<BackgroundTask>) group.get(pool[28]);
	}

	/**
	 * 构造函数，所有分组使用同一个 limit
	 *
	 * @param tasks 任务列表
	 * @param names 分组名称
	 * @param limit 同时运行的任务数上限
	 */
	public JobGroup(List<BackgroundTask> tasks, List<String> names, int limit) {
		String tag = getTag();
		this.listeners = new EventListenerList();
		this.currentIndex = 0;
		this.registry = new Attributes2();
		List<Integer> limits = new ArrayList<>();
		if (names == null || names.size() == 0) {
			limits.add(Integer.valueOf(limit));
			if (tag != null) {
				this.init(tasks, names, limits);
				return;
			}
			Guard.verify(new Guard[3]);
		}

		for (int index = 0; (index == 0 && tag == null) || index < names.size(); index++) {
			limits.add(Integer.valueOf(limit));
		}
		this.init(tasks, names, limits);
	}

	/**
	 * 构造函数，每个分组各自指定 limit
	 *
	 * @param tasks  任务列表
	 * @param names  分组名称
	 * @param limits 同时运行的任务数上限，与分组名称一一对应
	 */
	public JobGroup(List<BackgroundTask> tasks, List<String> names, List<Integer> limits) {
		this.listeners = new EventListenerList();
		this.currentIndex = 0;
		this.registry = new Attributes2();
		this.init(tasks, names, limits);
		if (Guard.current() != null) {
			setTag("");
		}
	}

	@SuppressWarnings("unchecked")
	private void init(List<BackgroundTask> taskList, List<String> nameList, List<Integer> limitList) {
		String tag = getTag();
		this.tasks = new ArrayList<>();
		this.tasks.addAll(taskList);
		this.keys = new ArrayList<>();
		this.limits = new ArrayList<>();
		if (nameList != null) {
			this.keys.addAll(nameList);
			this.limits.addAll(limitList);
		}

		if (this.keys.size() == 0) {
			this.keys.add(pool[20]);
			if (limitList == null || limitList.size() == 0) {
				this.limits.add(Integer.valueOf(1));
				if (tag == null) {
					this.limits.add(limitList.get(0));
				}
			} else {
				this.limits.add(limitList.get(0));
			}
		}

		this.registry = new Attributes2();
		Iterator<String> keyIterator = this.keys.iterator();
		for (boolean first = true; (first && tag == null) || keyIterator.hasNext(); first = false) {
			String key = keyIterator.next();
			Attributes2 group = new Attributes2();
			this.registry.put(key, group);
		}

		// 按分组名称把任务归入各分组
		Iterator<BackgroundTask> taskIterator = this.tasks.iterator();
		for (boolean first = true; (first && tag == null) || taskIterator.hasNext(); first = false) {
			BackgroundTask task = taskIterator.next();
			String key = task.getGroupKey();
			if (task.getGroupKey() == null) {
				key = this.keys.get(0);
			}

			Attributes2 group = (Attributes2) this.registry.get(key);
			List<BackgroundTask> groupTasks = (ArrayList<BackgroundTask>) group.get(pool[28]);
			if (groupTasks == null) {
				groupTasks = new ArrayList<>();
				group.put(pool[28], groupTasks);
			}

			groupTasks.add(task);
			task.addTaskListener(this);
		}

		// 为每个分组的任务建立执行标记，初始均为 false
		keyIterator = this.keys.iterator();
		for (boolean first = true; (first && tag == null) || keyIterator.hasNext(); first = false) {
			String key = keyIterator.next();
			Attributes2 group = (Attributes2) this.registry.get(key);
			List<BackgroundTask> groupTasks = (ArrayList<BackgroundTask>) group.get(pool[28]);
			if (groupTasks != null) {
				ArrayList<Boolean> flags = new ArrayList<>();
				Iterator<BackgroundTask> groupIterator = groupTasks.iterator();
				for (boolean firstTask = true; (firstTask && tag == null) || groupIterator.hasNext(); firstTask = false) {
					groupIterator.next();
					flags.add(Boolean.valueOf(false));
				}
				group.put(pool[34], flags);
			}
		}
	}

	/**
	 * 清除
	 */
	public void dispose() {
		if (this.tasks != null) {
			this.tasks.clear();
			this.tasks = null;
		}

		if (this.keys != null) {
			this.keys.clear();
			this.keys = null;
		}

		if (this.limits != null) {
			this.limits.clear();
			this.limits = null;
		}

		if (this.registry != null) {
			this.registry.clear();
			this.registry = null;
		}

		this.clearListeners();
	}

	/**
	 * 返回序号对应的分组名称
	 *
	 * @param i
	 * @return
	 */
	public String nameAt(int i) {
		return !CollectionUtil.isEmpty(this.keys) ? this.keys.get(i) : null;
	}

	/**
	 * 返回分组名称列表
	 *
	 * @return
	 */
	public List<String> getNames() {
		return this.keys;
	}

	/**
	 * 启动执行（从第0组开始）
	 *
	 * @return
	 */
	public int run() {
		return this.runFrom(0);
	}

	/**
	 * 启动执行（从指定的组开始），空分组会被跳过
	 *
	 * @return 1 表示已启动；2 表示序号超出范围
	 */
	@SuppressWarnings("unchecked")
	public int runFrom(int index) {
		String tag = getTag();
		if (CollectionUtil.isEmpty(this.keys) && index > 0 || index >= this.keys.size()) {
			return 2;
		}

		this.currentIndex = index;
		String key = this.nameAt(this.currentIndex);
		Attributes2 group = (Attributes2) this.registry.get(key);
		if (group == null) {
			this.fireEvent(1, 1);
			return this.runFrom(index + 1);
		}

		List<BackgroundTask> groupTasks = (ArrayList<BackgroundTask>) group.get(pool[28]);
		int size = 0;
		if (groupTasks != null) {
			size = groupTasks.size();
		}
		if (size == 0) {
			this.fireEvent(1, 1);
			return this.runFrom(index + 1);
		}

		int running = this.countDone();
		int toStart = 1;
		int limit = this.limits.get(this.currentIndex).intValue();
		if (running < limit) {
			toStart = limit - running;
		}

		List<Boolean> flags = (ArrayList<Boolean>) group.get(pool[27]);
		int started = 0;
		Iterator<BackgroundTask> iterator = groupTasks.iterator();
		for (boolean first = true; (first && tag == null) || iterator.hasNext(); first = false) {
			BackgroundTask task = iterator.next();
			if (started >= toStart || task.isDone()) {
				break;
			}
			flags.set(started, true);
			task.execute();
			started++;
		}

		this.fireEvent(1, 1);
		return 1;
	}

	/**
	 * 任务结束后推进当前分组：按上限启动尚未启动的任务，分组全部结束后转到下一分组。
	 *
	 * @param task 结束的任务，可为 null
	 * @return 结果代码，同时作为状态事件发送
	 */
	@SuppressWarnings("unchecked")
	private int step(BackgroundTask task) {
		String tag = getTag();
		String key = this.nameAt(this.currentIndex);
		if (key == null) {
			this.fireEvent(2, 5);
			return 5;
		}

		Attributes2 group = (Attributes2) this.registry.get(key);
		if (group == null) {
			this.fireEvent(2, 6);
			return 6;
		}

		List<BackgroundTask> groupTasks = (ArrayList<BackgroundTask>) group.get(pool[28]);
		if (task != null) {
			int finished = 0;
			Iterator<BackgroundTask> iterator = groupTasks.iterator();
			for (boolean first = true; (first && tag == null) || iterator.hasNext(); first = false) {
				BackgroundTask groupTask = iterator.next();
				if (groupTask.isDone() || groupTask.isCancelled()) {
					finished++;
				}
			}
			this.fireEvent(2, 4, task);
		}

		boolean advance = false;
		checkGroup: {
			if (groupTasks == null || groupTasks.size() == 0) {
				if (this.currentIndex == this.keys.size() - 1) {
					Log.logger.error(pool[16]);
					this.fireEvent(2, 3);
					return 3;
				}
				advance = true;
				if (tag != null) {
					break checkGroup;
				}
			}

			int running = this.countDone();
			int limit = this.limits.get(this.currentIndex).intValue();
			if (running < limit) {
				List<Boolean> flags = (ArrayList<Boolean>) group.get(pool[27]);
				int pending = 0;
				Iterator<Boolean> flagIterator = flags.iterator();
				for (boolean first = true; (first && tag == null) || flagIterator.hasNext(); first = false) {
					if (!flagIterator.next()) {
						pending++;
					}
				}

				if (pending == 0) {
					// 所有任务都已启动：全部结束时转到下一分组
					advance = true;
					Iterator<BackgroundTask> iterator = groupTasks.iterator();
					for (boolean first = true; (first && tag == null) || iterator.hasNext(); first = false) {
						BackgroundTask groupTask = iterator.next();
						if (!groupTask.isDone() && !groupTask.isCancelled()) {
							advance = false;
						}
					}
					if (tag != null) {
						break checkGroup;
					}
				}

				int toStart = limit - running;
				int position = 0;
				int started = 0;
				Iterator<BackgroundTask> iterator = groupTasks.iterator();
				for (boolean first = true; (first && tag == null) || iterator.hasNext(); first = false) {
					BackgroundTask groupTask = iterator.next();
					if (!groupTask.isStarted()) {
						groupTask.execute();
						flags.set(position, true);
						if (++started == toStart) {
							break;
						}
					}
					position++;
				}
			}
		}

		if (advance) {
			this.keys.size();
			int result = 2;
			switch (this.runFrom(this.currentIndex + 1)) {
				case 2:
					result = 3;
					if (tag == null) {
						break;
					}
					this.fireEvent(2, result);
					return result;
				case 3:
					break;
				case 4:
					this.fireEvent(2, 9);
					return 9;
				default:
					this.fireEvent(2, result);
					return result;
			}

			result = 8;
			if (tag != null) {
				this.fireEvent(2, result);
				return result;
			}

			result = 9;
			this.fireEvent(2, result);
			return result;
		}

		this.fireEvent(2, 1);
		return 1;
	}

	/**
	 * 计算正在运行的任务数
	 *
	 * @return 所有分组中已启动、但尚未完成也未取消的任务数
	 */
	@SuppressWarnings("unchecked")
	public int countDone() {
		int started = 0;
		int done = 0;
		String tag = getTag();
		int cancelled = 0;

		Iterator<String> keyIterator = this.keys.iterator();
		for (boolean first = true; (first && tag == null) || keyIterator.hasNext(); first = false) {
			String key = keyIterator.next();
			List<BackgroundTask> groupTasks = (ArrayList<BackgroundTask>) ((Attributes2) this.registry.get(key)).get(pool[14]);
			if (groupTasks != null) {
				Iterator<BackgroundTask> iterator = groupTasks.iterator();
				for (boolean firstTask = true; (firstTask && tag == null) || iterator.hasNext(); firstTask = false) {
					BackgroundTask task = iterator.next();
					if (task.isStarted()) {
						started++;
						if (task.isDone()) {
							done++;
							if (tag != null) {
								continue;
							}
						}
						if (task.isCancelled()) {
							cancelled++;
						}
					}
				}
			}
		}

		return started - done - cancelled;
	}

	/**
	 * 向所有监听器发送状态事件
	 *
	 * @param taskType
	 * @param evtType
	 * @param task
	 * @param counterType
	 * @param value
	 */
	public void fireEvent(int taskType, int evtType, BackgroundTask task, int counterType, double value) {
		StatusEvent event = null;
		TaskEventHandler[] handlers;
		int length = (handlers = this.getListeners()).length;
		for (int index = 0; index < length; index++) {
			TaskEventHandler handler = handlers[index];
			if (event == null) {
				Attributes2 attributes = new Attributes2();
				attributes.put(pool[13], this);
				attributes.put(pool[18], Integer.valueOf(taskType));
				attributes.put(pool[31], Integer.valueOf(evtType));
				attributes.put(pool[29], Integer.valueOf(this.currentIndex));
				attributes.put(pool[15], Double.valueOf(this.progress));
				if (task != null) {
					attributes.put(pool[35], task);
				}
				event = new StatusEvent(attributes);
			}
			handler.statusChanged(event);
		}
	}

	/**
	 * 激发事件
	 *
	 * @param event
	 * @param code
	 */
	public void fireEvent(int event, int code) {
		this.fireEvent(event, code, null, this.currentIndex, this.progress);
	}

	/**
	 * 激发事件
	 *
	 * @param event
	 * @param code
	 * @param task
	 */
	public void fireEvent(int event, int code, BackgroundTask task) {
		this.fireEvent(event, code, task, this.currentIndex, this.progress);
	}

	@Override
	public void onTaskStarted(NodeEvent event) {
	}

	@Override
	public void onTaskPaused(NodeEvent event) {
	}

	@Override
	public void onTaskAttached(NodeEvent event) {
	}

	/**
	 * 任务完成：更新进度并推进当前分组
	 *
	 * @param event
	 */
	@Override
	public void onTaskFinished(NodeEvent event) {
		BackgroundTask task = null;
		if (!CollectionUtil.isEmpty(this.tasks)) {
			Attributes2 attributes = event.getAttributes();
			task = (BackgroundTask) attributes.get(pool[35]);
			this.progress += 1.0 / this.tasks.size();
			if (task != null) {
				task.removeTaskListener(this);
				if (this.tasks.indexOf(task) == -1) {
					Log.logger.error(pool[37] + task.getTaskName() + pool[5]);
					return;
				}
			}
		}

		this.step(task);
	}

	/**
	 * 任务失败：解除监听并推进当前分组
	 *
	 * @param event
	 */
	@Override
	public void onTaskFailed(NodeEvent event) {
		if (!CollectionUtil.isEmpty(this.tasks)) {
			BackgroundTask task = (BackgroundTask) event.getAttributes().get(pool[36]);
			if (task != null) {
				task.removeTaskListener(this);
			}
		}

		this.step(null);
	}

	@Override
	public void onTaskResumed(NodeEvent event) {
	}

	@Override
	public void onTaskReset(NodeEvent event) {
		this.step(null);
	}

	/**
	 * 返回状态事件的说明文字
	 *
	 * @param statusEvent
	 * @return
	 */
	public static String describe(StatusEvent statusEvent) {
		String tag = getTag();
		if (statusEvent == null) {
			return "";
		}

		Attributes2 attributes = statusEvent.getAttributes();
		if (attributes == null) {
			return "";
		}

		JobGroup jobGroup = (JobGroup) attributes.get(pool[12]);
		int type = (Integer) attributes.get(pool[10]);
		int code = (Integer) attributes.get(pool[33]);
		int index = (Integer) attributes.get(pool[21]);
		String reason = "";
		switch (type) {
			case 1:
				try {
					reason = pool[25] + jobGroup.nameAt(index) + pool[32];
				} catch (Exception e) {
					reason = pool[3];
				}

				switch (code) {
					case 1:
						reason = reason + pool[8];
						if (tag != null) {
							return reason;
						}
					case 2:
						reason = reason + pool[2];
						if (tag != null) {
							return reason;
						}
					case 3:
						reason = reason + pool[19];
						if (tag != null) {
							return reason;
						}
					case 4:
						reason = reason + pool[1];
					default:
				}
				if (tag != null) {
					return reason;
				}
				break;
			case 2:
				break;
			default:
				return reason;
		}

		reason = pool[22];
		switch (code) {
			case 1:
				reason = reason + pool[4];
				if (tag != null) {
					return reason;
				}
			case 2:
				try {
					return reason + pool[11] + jobGroup.nameAt(index);
				} catch (Exception e) {
					reason = reason + pool[26];
					if (tag != null) {
						return reason;
					}
				}
			case 3:
				reason = reason + pool[17];
				if (tag != null) {
					return reason;
				}
			case 4:
				reason = reason + pool[9];
				if (tag != null) {
					return reason;
				}
			case 5:
				reason = reason + pool[23];
				if (tag != null) {
					return reason;
				}
			case 6:
				reason = reason + pool[24];
				if (tag != null) {
					return reason;
				}
			case 7:
				reason = reason + pool[30];
				if (tag != null) {
					return reason;
				}
			case 8:
				reason = reason + pool[0];
				if (tag != null) {
					return reason;
				}
			case 9:
				reason = reason + pool[6];
				return reason;
			default:
				return reason;
		}
	}

	public static void setTag(String tag) {
		JobGroup.tag = tag;
	}

	public static String getTag() {
		return tag;
	}

	public static final int STEP_RUNNING = 1;
	public static final int STEP_NEXT_GROUP = 2;
	public static final int STEP_ALL_DONE = 3;
	public static final int STEP_TASK_DONE = 4;
	public static final int STEP_NO_KEY = 5;
	public static final int STEP_NO_GROUP = 6;
	public static final int STEP_RESERVED = 7;
	public static final int STEP_NEXT_GROUP_FAILED = 8;
	public static final int STEP_NEXT_GROUP_ERROR = 9;
	public static final int RUN_STARTED = 1;
	public static final int RUN_OUT_OF_RANGE = 2;
	public static final int RUN_FAILED = 3;
	public static final int RUN_ERROR = 4;
	public static final int EVENT_RUN = 1;
	public static final int EVENT_STEP = 2;
	private static String tag;
	private static final String[] pool;

	static {
		// 解密字符串常量池
		String[] decoded = new String[38];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '$';
		setTag("");

		int position = -1;
		int key = 68;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0 -> mask = 12;
					case 1 -> mask = 15;
					case 2 -> mask = 125;
					case 3 -> mask = 49;
					case 4 -> mask = 21;
					case 5 -> mask = 56;
					default -> mask = 100;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}

			// 第一段处理完毕，改用第二段数据和密钥
			data = "";
			dataLength = data.length();
			chunkLength = '\u0004';
			position = -1;
			key = 3;
			lastBlock = true;
		}

		pool = decoded;
		decodedTag = pool[7];
	}

}
