package com.oplus.phonemanager.clear.apk

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkFileCategory
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineWrapper
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaScanUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.fillDetails
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpStreamCallback
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.common.BaseApplication
import java.io.File
import java.util.ArrayList
import java.util.Comparator
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.streams.asSequence
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope

class ClearApkViewModel : ViewModel() {
  // 各安装类型的分组，总文件和选中文件状态
  private val installedApkGroup: ApkGroup by lazy {
  ApkGroup()
  }

  private val uninstallApkGroup: ApkGroup by lazy {
  ApkGroup()
  }

  /**
   * A CopyOnWriteArrayList lets the scan's background loop add entries while other callers iterate
   * or remove. The same list instance is posted to adviceCleanApkLiveData each time.
   */
  val adviceCleanApks: MutableList<ApkFile> by lazy { CopyOnWriteArrayList<ApkFile>() }

  val adviceCleanApkLiveData: MutableLiveData<List<ApkFile>> by lazy { MutableLiveData<List<ApkFile>>() }

  /**
   * Starts as null; isSummaryEmpty uses the null to tell that no totals have been published yet.
   */
  val allSummary: MutableLiveData<ApkSummary> by lazy { MutableLiveData<ApkSummary>(null) }//APK总数和总大小

  val selectedSummary: MutableLiveData<ApkSummary> by lazy { MutableLiveData<ApkSummary>(null) }//选中的APK总数和总大小


  /**
   * Removes only the first advice entry with this path, and republishes the list even when nothing
   * matched.
   */
  private fun removeAdviceFileByPath(path: String) {
  adviceCleanApks.find { it.path == path }?.let {
  adviceCleanApks.remove(it)
  }
  adviceCleanApkLiveData.postValue(adviceCleanApks)
  }
  private fun removeAdviceFileByPkg(pkg: String) {
  // filter builds a separate list first, so removing from adviceCleanApks does not disturb the
  // iteration; every entry with the package name is removed.
  adviceCleanApks.filter { it.pkgName == pkg }.forEach {
  adviceCleanApks.remove(it)
  }
  adviceCleanApkLiveData.postValue(adviceCleanApks)
  }

  /** 按照文件名称分组，并按大小降序排序的文件列表 */
  fun groupApksByName(apkList: List<ApkFile>): LinkedHashMap<String, List<ApkFile>> {
  // Sorting before groupBy keeps each name's files largest first, and groupBy keeps keys in
  // first-seen order, so names follow their largest file. Example: a.apk 5MB, b.apk 3MB, a.apk 1MB
  // gives {a: [5MB, 1MB], b: [3MB]}.
  return apkList.sortedByDescending { it.size }
  .groupBy { it.name }
  .let { groupResult ->
  LinkedHashMap<String, List<ApkFile>>().apply { putAll(groupResult) }
  }
  }

  /** 构建ApkGroup */
  fun buildApkGroup(apkMap: Map<String, List<ApkFile>>, isInstall: Boolean): ApkGroup {
  // Totals are rebuilt from zero, while each file keeps the selection flag it had in the current
  // group of the same install type; files new to this scan start unselected. Lookups use the map's
  // comparator, so a file matches its old entry when size and filePath are equal.
  val newGroup = ApkGroup()
  val curGroup = getApkGroup(isInstall)
  for (item in apkMap) {
  for (file in item.value) {
  newGroup.selectMap[file] = (curGroup.selectMap[file] ?: false).also {
  if (it) {
  newGroup.selectedSummary.count++
  newGroup.selectedSummary.size += file.size
  }
  }
  newGroup.totalSummary.count++
  newGroup.totalSummary.size += file.size
  }
  }
  return newGroup
  }

  /** 获取数字类型文本 */
  fun formatCountAndSize(context: Context, res: Int, count: Int, size: Long): String {
  // count is passed twice: once to choose the plural form and once as the first format argument,
  // followed by the size text from UnitConverter.
  return context.resources.getQuantityString(res, count, count, UnitConverter(context).getUnitValue(size))
  }

  /** 获取安装类型的文件分组信息 */
  fun getApkGroup(isInstall: Boolean): ApkGroup {
  return if (isInstall) {
  installedApkGroup
  } else {
  uninstallApkGroup
  }
  }

  /** 获取安装类型的文总数和文件大小 */
  fun getSummary(isInstall: Boolean): ApkSummary {
  return getApkGroup(isInstall).totalSummary
  }

  /** 获取APK总个数 */
  fun getTotalCount(): Int {
  // Adds the total counts only; selection plays no part.
  return installedApkGroup.totalSummary.count + uninstallApkGroup.totalSummary.count
  }

  fun isAllSelected(isInstall: Boolean): Boolean {
  // Compares counts, so an empty group (0 == 0) reads as all selected.
  return getApkGroup(isInstall).isAllSelected()
  }

  fun areAllGroupsSelected(): Boolean {
  return isAllSelected(true) && isAllSelected(false)
  }

  /** 判断两个分组的文件列表是否有变化 */
  fun isFileSetChanged(oldGroup: ClearApkViewModel.ApkGroup, newGroup: ClearApkViewModel.ApkGroup): Boolean {
  // Changed when totals (count and size, through ApkSummary.equals) or entry counts differ;
  // otherwise every old key must exist in the new map, matched by size and filePath. Selection
  // flags are not compared.
  var result = false

  if(oldGroup.totalSummary != newGroup.totalSummary || oldGroup.selectMap.size != newGroup.selectMap.size) {
  result = true
  } else if(oldGroup.selectMap.isNotEmpty()) {
  for (key in oldGroup.selectMap.keys) {
  if (!newGroup.selectMap.containsKey(key)) {
  result = true
  break
  }
  }
  }
  return result
  }

  /** 判断文件是否选中 */
  fun isFileSelected(file: ApkFile): Boolean {
  // The group is chosen by file.isInstalled; a file absent from that group reads as unselected.
  return getApkGroup(file.isInstalled).let {
  it.isSelected(file)
  }
  }

  /** 是否还没有总数统计 */
  fun isSummaryEmpty(): Boolean {
  return allSummary.value == null
  }

  /** 更新总列表的文件总数和文件总大小 */
  fun postAllSummary() {
  // Builds a new object from both groups' totals and posts it with postValue, so it can be called
  // off the main thread.
  val sum = ApkSummary(0, 0)
  sum.sumFrom(installedApkGroup.totalSummary, uninstallApkGroup.totalSummary)
  allSummary.postValue(sum)
  }

  /** 更新选中列表的文件总数和文件总大小 */
  fun postSelectedSummary() {
  val sum = ApkSummary(0, 0)
  sum.sumFrom(installedApkGroup.selectedSummary, uninstallApkGroup.selectedSummary)
  selectedSummary.postValue(sum)
  }

  /**
  * 删除所有列表中的无效数据
  */
  fun removeAllInvalidApkFiles() = viewModelScope.launch {
  // Runs on viewModelScope's main dispatcher; removeAllInvalid moves only its file checks to the
  // background, so the setValue calls below stay on the main thread.
  val summary = ApkSummary(0, 0)
  // 删除已安装和未安装的无效文件数据
  val summaryOfInstalled = installedApkGroup.removeAllInvalid()
  PhoneManagerLog.debug("ClearApkViewModel", "removeAllInvalid() for installed, res:$summaryOfInstalled")
  val summaryOfUninstall = uninstallApkGroup.removeAllInvalid()
  PhoneManagerLog.debug("ClearApkViewModel", "removeAllInvalid() for uninstalled, res:$summaryOfUninstall")
  // 统计删除的数据
  summary.sumFrom(summaryOfInstalled, summaryOfUninstall)
  // The UI refreshes only when at least one missing file was dropped.
  if (summary.count > 0) {
  // 通知UI更新
  refreshAllSummary()
  refreshSelectedSummary()
  }
  }

  /**
  * 根据路径移除APK文件数据
  */
  fun removeApkByPath(path: String) {
  // The path is tried in both groups, since the caller does not give an install state; each group
  // adjusts its own totals before both summaries are posted.
  installedApkGroup.removeFileByPath(path)
  uninstallApkGroup.removeFileByPath(path)
  removeAdviceFileByPath(path)
  postAllSummary()
  postSelectedSummary()
  }

  fun removeApkByPkg(pkg: String) {
  installedApkGroup.removeFileByPkg(pkg)
  uninstallApkGroup.removeFileByPkg(pkg)
  removeAdviceFileByPkg(pkg)
  postAllSummary()
  postSelectedSummary()
  }

  /**
  * 获取所有安装包列表
  */
  fun scanAllApkFiles(context: Context) = viewModelScope.launch(DispatcherProvider.background()) {
  val queryResult = ApkFileCategory.getFileList(context, SortHelper.SORT_ORDER_BASIC[0])
  // 安装包自清理的安装包
  val cleaningApkPackages = ClearDatabaseAccessor.getClearAllowedAppRepository().getPackageNames()
  // 封装结果列表，过滤安装包自清理的安装包不在清理列表中显示
  val apkWrappers = queryResult.first.mapNotNull {
  if (it is ApkFile) {
  it
  } else {
  null
  }
  }.filter { apkWrapper ->
  !cleaningApkPackages.contains(apkWrapper.pkgName)
  }

  apkWrappers.forEach {
  // Install state is set per file here; partition and later group lookups depend on it.
  it.isInstalled = PackageUtils.isPackageInstalled(context, it.pkgName)
  }

  // 分类将数据分为已安装和未安装分组
  val (installedApkFiles, uninstalledApkFiles) = apkWrappers.partition {
  it.isInstalled
  }
  // 将每种安装类型的列表分为同一个安装包的不同版本分为一组
  val groupOfInstalledApk = buildApkGroup(groupApksByName(installedApkFiles), true)
  val groupOfUninstallApk = buildApkGroup(groupApksByName(uninstalledApkFiles), false)

  // Change checks and copyFrom run on the main dispatcher, the thread where selection calls also
  // change the groups; only detail loading goes to the background.
  withContext(DispatcherProvider.main()) {
  // 判断第一次获取数据或者之前数据有更新，才更新UI，避免重复更新
  val installedChanged = isFileSetChanged(installedApkGroup, groupOfInstalledApk)
  if (installedChanged) {
  withContext(DispatcherProvider.background()) {
  // The advice list is rebuilt only when the installed set changed; otherwise the earlier advice
  // list stays.
  adviceCleanApks.clear()
  adviceCleanApkLiveData.postValue(adviceCleanApks)
  // Entries follow selectMap order (largest first); indices 0 to 15 pass true as the second
  // fillDetails argument, so at most 16 installed files get it.
  groupOfInstalledApk.selectMap.entries.forEachIndexed { index, entry ->
  entry.key.fillDetails(context, index <= 15, true)
  // Read after fillDetails for this entry has run. Example: 110 vs installed 120 or 120 vs 120 is
  // advised, 130 vs 120 is not.
  entry.key.adviceClean = (entry.key.versionCode <= entry.key.installedAppVersionCode)
  if (entry.key.adviceClean) {
  adviceCleanApks.add(entry.key)
  // Posting inside the loop republishes the list after each addition.
  adviceCleanApkLiveData.postValue(adviceCleanApks)
  }
  }
  }
  installedApkGroup.copyFrom(groupOfInstalledApk)
  }

  val uninstalledChanged = isFileSetChanged(uninstallApkGroup, groupOfUninstallApk)
  if (uninstalledChanged) {
  // 更新未安装的APK中未载入详情界面的文件
  withContext(DispatcherProvider.background()) {
  groupOfUninstallApk.selectMap.entries.forEachIndexed { index, entry ->
  val loaded = index + groupOfInstalledApk.selectMap.size <= 15
  entry.key.fillDetails(context, loaded)
  }
  }
  uninstallApkGroup.copyFrom(groupOfUninstallApk)
  }

  // 避免数据更新时，之前数据为空导致UI无法更新
  if (isSummaryEmpty() || installedChanged || uninstalledChanged) {
  // 通知UI更新数据统计
  refreshAllSummary()
  refreshSelectedSummary()
  }
  }
  }


  /**
  * 单个文件选中状态切换，同步更新总数和总大小
  */
  fun setApkSelected(apkFile: ApkFile, isSelect: Boolean) {
  // setFileSelected ignores files that are not in that group or are already in the requested
  // state.
  getApkGroup(apkFile.isInstalled).setFileSelected(apkFile, isSelect)
  refreshSelectedSummary()
  }

  /**
  * 选中所有已安装或未安装的APK文件
  */
  fun selectAllApks(selectAll: Boolean, isInstall: Boolean) {
  getApkGroup(isInstall).setSelectAll(selectAll)
  // 通知UI更新数据统计
  refreshSelectedSummary()
  }

  /**
   * setValue must run on the main thread; callers here are selection calls and code already on the
   * main dispatcher.
   */
  fun refreshSelectedSummary() = selectedSummary.setValue(ApkSummary(0, 0).apply {
  sumFrom(installedApkGroup.selectedSummary, uninstallApkGroup.selectedSummary)
  })
  fun refreshAllSummary() = allSummary.setValue(ApkSummary(0, 0).apply {
  sumFrom(installedApkGroup.totalSummary, uninstallApkGroup.totalSummary)
  })
  fun clearAdviceApks(clearEngine: ClearEngineWrapper) {
  // Returns early when the engine has no clear info or that category is absent.
  val apkInfo = clearEngine.getClearInfo()?.getCategory(16, 1) ?: return
  // Keeps only entries whose mSelected is true.
  val apkInfoList = apkInfo.mTrashInfoList.stream().filter {
  it.mSelected
  }.asSequence().toList()
  PhoneManagerLog.debug("ClearApkViewModel", "[clearAdviceApks] count: ${apkInfoList.size}")
  if(apkInfoList.isEmpty()) {
  return
  }
  // This method starts no clear itself; it registers a listener that waits for the engine's
  // setTimestamp callback.
  val listener = object: NoOpStreamCallback() {
  override fun setTimestamp(mode: Int, cleanSize: Long, isCanceled: Boolean) {
  super.setTimestamp(mode, cleanSize, isCanceled)
  // Unregisters before removing, so a later callback to this listener does not repeat the
  // removals.
  clearEngine.unregisterListener(this)
  apkInfoList.forEach {
  // Each selected path is removed from both groups and the advice list, and the summaries are
  // posted.
  removeApkByPath(it.mPath)
  }
  }
  }
  clearEngine.addListener(listener)
  }

  /**
  * 删除单个文件
  */
  fun deleteFile(file: ApkFile, onDeleteFinish: (ApkSummary) -> Unit) = viewModelScope.launch {
  val resultSummary = ApkSummary(0, 0)
  val deleteFlag = withContext(DispatcherProvider.background()) {
  val f = File(file.path)
  // Success means the file is already gone or delete() returned true; on failure the group is
  // untouched and the callback gets a 0/0 summary.
  val resFlag = !f.exists() || f.delete()
  if (resFlag) {
  removeAdviceFileByPath(file.path)
  // Rescans the path so media indexes drop the removed file.
  MediaScanUtils.scanFiles(BaseApplication.appContext, listOf(file.path), false)
  }
  resFlag
  }
  if (deleteFlag) {
  // 更新Summary信息
  val curGroup = getApkGroup(file.isInstalled)
  // The group is picked by file.isInstalled, and removeFile is a no-op if the file is not there.
  curGroup.removeFile(file)
  resultSummary.count++
  resultSummary.size = resultSummary.size.plus(file.size)

  }
  // Called on the main dispatcher after the background step, whatever the result.
  onDeleteFinish(resultSummary)

  // Runs only when the deletion succeeded.
  if (deleteFlag) {
  ClearUtil.reportDeleteResults(BaseApplication.appContext, 15, mutableListOf(file.path), file.size, -1L)
  }
  }

  /**
  * 删除选中的安装包
  */
  fun deleteSelectedFiles(onDeleteFinish: (ApkSummary) -> Unit) = viewModelScope.launch {
  val summary = ApkSummary(0, 0)
  // 删除已安装选中文件，返回删除结果
  val summaryOfInstalled = getApkGroup(true).removeAllSelected{removeAdviceFileByPath(it)}
  PhoneManagerLog.debug("ClearApkViewModel", "removeAllSelected() for installed, res:$summaryOfInstalled")
  // 删除未安装选中文件，返回删除结果
  val summaryOfUninstall = getApkGroup(false).removeAllSelected{removeAdviceFileByPath(it)}
  PhoneManagerLog.debug("ClearApkViewModel", "removeAllSelected() for uninstall, res:$summaryOfUninstall")
  // 统计删除数量和大小
  summary.sumFrom(summaryOfInstalled, summaryOfUninstall)
  onDeleteFinish(summary)
  }

  /**
  * 找到指定文件
  */
  fun findApkFileByPath(path: String): ApkFile? {
  // Searches a copy of the advice list only, not the groups; returns null when the path is not
  // advised.
  return ArrayList(adviceCleanApks).find {
  it.path == path
  }
  }

  /**
  * 获取ApkFile
  * @param isInstall 安装还是未安装
  * @param position 指定的文件位置
  */
  fun getApkFileAt(isInstall: Boolean, position: Int): ApkFile {
  // elementAt walks keys in comparator order (size descending, then filePath), so position must be
  // within 0 until size or it throws IndexOutOfBoundsException.
  return getApkGroup(isInstall).selectMap.keys.elementAt(position)
  }

  /**
   * Every mutating method keeps two rules: totalSummary matches all keys and selectedSummary
   * matches keys whose value is true. Keys are ordered largest first with ties broken by filePath;
   * two files with equal size and filePath share one key.
   */
  class ApkGroup(
  val selectMap: ConcurrentSkipListMap<ApkFile, Boolean> = ConcurrentSkipListMap<ApkFile, Boolean>(
  Comparator.comparingLong<ApkFile> { it.size }.reversed()
  .thenComparing<String> { it.filePath }
  ),        // 总的文件列表及其选中状态
  val totalSummary: ApkSummary = ApkSummary(0, 0),
  val selectedSummary: ApkSummary = ApkSummary(0, 0)
  ) {
  /** 获取所有选中文件对应的路径列表 */
  fun getSelectedPaths(): List<String> {
  val paths = mutableListOf<String>()
  for (item in selectMap.entries) {
  item.key.path.takeIf{ item.value }?.let {
  paths.add(it)
  }
  }
  return paths
  }

  /** 是否全选 */
  fun isAllSelected(): Boolean {
  // Compares counts only, not sizes.
  return totalSummary.count == selectedSummary.count
  }

  // `== true` turns an absent key (null) into false.
  fun isSelected(file: ApkFile) = selectMap[file] == true

  fun copyFrom(group: ApkGroup) {
  // Map contents are replaced and both totals are overwritten, since sumFrom with one source
  // resets and then copies it.
  selectMap.clear()
  selectMap.putAll(group.selectMap)
  totalSummary.sumFrom(group.totalSummary)
  selectedSummary.sumFrom(group.selectedSummary)
  }

  // Existence checks run in the background; then each missing file's size comes off the total, and
  // off the selected totals when flagged. Returns the count and size dropped.
  suspend fun removeAllInvalid(): ApkSummary {
  val summary = ApkSummary(0, 0)
  // 获取所有安装包路径
  val allApkList = selectMap.map { it.key.path }
  // 查找无效的安装包路径
  val invalidList = mutableListOf<String>()
  withContext(DispatcherProvider.background()) {
  for (path in allApkList) {
  val f = File(path)
  if (!f.exists()) {
  invalidList.add(path)
  }
  }
  }
  val it = selectMap.entries.iterator()
  while (it.hasNext()) {
  val entry = it.next()
  if (invalidList.contains(entry.key.path)) {
  totalSummary.count--
  totalSummary.size = totalSummary.size.minus(entry.key.size)
  if (entry.value) {
  selectedSummary.count--
  selectedSummary.size = selectedSummary.size.minus(entry.key.size)
  }
  summary.count++
  summary.size = summary.size.plus(entry.key.size)
  it.remove()
  }
  }
  return summary
  }
  // A selected file counts as deleted when it is missing or delete() succeeds. Cache rows go in
  // chunks of 500 paths, e.g. 1,200 paths give calls of 500, 500 and 200. Then a media rescan runs
  // and the result is reported.
  suspend fun removeAllSelected(onDeleteFile: (String) -> Unit = {}): ApkSummary {
  val summary = ApkSummary(0, 0)
  val toDeleteFileList = getSelectedPaths()
  val deletedFileList = ArrayList<String>()
  withContext(DispatcherProvider.background()) {
  for (path in toDeleteFileList) {
  val f = File(path)
  if (!f.exists() || f.delete()) {
  deletedFileList.add(path)
  }
  }
  ClearDatabaseAccessor.getCacheStore()?.let { dao ->
  deletedFileList.chunked(500).forEach {
  dao.deleteByPaths(it)
  }
  }
  MediaScanUtils.scanFiles(BaseApplication.appContext, deletedFileList, false)
  }
  val it = selectMap.entries.iterator()
  while (it.hasNext()) {
  val entry = it.next()
  // Files whose deletion failed stay in the map and stay selected; onDeleteFile runs once for each
  // removed path.
  if (entry.value && deletedFileList.contains(entry.key.path)) {
  totalSummary.count--
  totalSummary.size = totalSummary.size.minus(entry.key.size)
  selectedSummary.count--
  selectedSummary.size = selectedSummary.size.minus(entry.key.size)
  summary.count++
  summary.size = summary.size.plus(entry.key.size)
  it.remove()
  onDeleteFile(entry.key.path)
  }
  }
  ClearUtil.reportDeleteResults(BaseApplication.appContext, 15, deletedFileList, summary.size, -1L)
  return summary
  }

  // No-op for a file not in the map; otherwise its size comes off the selected totals when flagged
  // and always off the totals.
  fun removeFile(file: ApkFile) {
  if (selectMap.containsKey(file)) {
  if (isSelected(file)) {
  selectedSummary.count--
  selectedSummary.size = selectedSummary.size.minus(file.size)
  }
  totalSummary.count--
  totalSummary.size = totalSummary.size.minus(file.size)
  selectMap.remove(file)
  }
  }

  /** 移除所有满足条件的文件 */
  private fun removeFileIf(predicate: (ApkFile) -> Boolean) {
  // Tests the predicate on each key in map order; matches go through removeFile so both totals
  // drop.
  val iterator = selectMap.keys.iterator()
  while (iterator.hasNext()) {
  val file = iterator.next()
  if (predicate(file)) {
  removeFile(file)
  iterator.remove()
  }
  }
  }

  fun removeFileByPath(path:String) {
  removeFileIf {
  it.path == path
  }
  }

  fun removeFileByPkg(pkg: String) {
  removeFileIf {
  it.pkgName == pkg
  }
  }

  fun setFileSelected(file: ApkFile, selected: Boolean) {
  if (!selectMap.containsKey(file)) {
  return
  }
  // This early return stops selectedSummary from being counted twice when the state is set again
  // to the same value.
  if (isSelected(file) == selected) {
  return
  }
  selectMap[file] = selected
  if (selected) {
  selectedSummary.count++
  selectedSummary.size = selectedSummary.size.plus(file.size)
  } else {
  selectedSummary.count--
  selectedSummary.size = selectedSummary.size.minus(file.size)
  }
  }

  fun setSelectAll(selectAll: Boolean) {
  // Sets every flag, then copies selected totals from totalSummary or zeroes them, keeping both
  // totals consistent with the map.
  selectMap.replaceAll { _, _ ->
  selectAll
  }
  if (selectAll) {
  selectedSummary.sumFrom(totalSummary)
  } else {
  selectedSummary.count = 0
  selectedSummary.size = 0
  }
  }

  override fun toString(): String {
  return "ApkGroup(selectMap=${selectMap.size}, totalSummary=$totalSummary, selectedSummary=$selectedSummary)"
  }
  }

  /**
   * Mutable count/size pair whose equals and hashCode cover both fields; isFileSetChanged relies
   * on that equality.
   */
  class ApkSummary(
  var count: Int,
  var size: Long
  ) {
  /**
   * Resets to zero, then adds each argument: (3, 300) and (2, 50) give (5, 350); with one argument
   * it copies it, and with none it leaves 0/0.
   */
  fun sumFrom(vararg summaries: ApkSummary) {
  count = 0
  size = 0
  summaries.forEach {
  count += it.count
  size += it.size
  }
  }

  override fun equals(other: Any?): Boolean {
  if (this === other) return true
  // Only exact ApkSummary instances compare equal; subclasses do not.
  if (javaClass != other?.javaClass) return false

  other as ApkSummary

  if (count != other.count) return false
  if (size != other.size) return false

  return true
  }

  override fun hashCode(): Int {
  var result = count
  result = 31 * result + size.hashCode()
  return result
  }
  override fun toString(): String {
  return "ApkSummary(count=$count, size=$size)"
  }
  }

}
