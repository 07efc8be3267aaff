/*
 * Shows the storage home screen with three entries: the storage folder, favorites and history.
 * Each entry opens the list screen through the navigation controller with a list type, a title
 * and, for storage, a root URI. The storage root is a persisted document-tree URI string kept in
 * the shared tbsManager. It is chosen through the system folder picker whenever it is unset or
 * fails the tbfManager check. When the app has not yet recorded a launcher start, a one-time tip
 * balloon is shown over a dimmed layout. The balloon is closed again in onDestroyView.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.TooltipCompat
import androidx.core.app.AppLaunchChecker
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.databinding.FragmentHomeBinding
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemPopupBalloonBinding
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
import com.privifen.thinkboard.thinkboardplayer.model.TBFavoriteManager
import com.privifen.thinkboard.thinkboardplayer.model.TBHistoryManager
import com.privifen.thinkboard.thinkboardplayer.model.ListType

class HomeFragment : Fragment() {

    private lateinit var appCommons : AppCommons
    private var _binding: FragmentHomeBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; outside that window the !! throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!



    private val storageViewModel: HomeViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        _binding = FragmentHomeBinding.inflate(inflater, container, false)

        return binding.root
    }

    /** The first-start popup, closed with the view that shows it. */
    private var shownPopup: PopupWindow? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing fires the dismiss listener set in showFirstPopup, which removes the gray
        // overlay while the layout still exists, so the popup never outlives its view.
        shownPopup?.dismiss()
        shownPopup = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appCommons = AppCommons.getInstance()
        loadLayoutParts()

        val activity : Activity = requireActivity()
        //앱 처음 시작하는지 알아보기
        if(!AppLaunchChecker.hasStartedFromLauncher(activity.applicationContext)){
            // AppLaunchChecker records a launch only when the activity's intent is a launcher
            // start, so the tip keeps appearing on other kinds of start until one is recorded.
            AppLaunchChecker.onActivityCreate(activity)

            // Posting defers the popup until after layout, because showFirstPopup reads layout and
            // itemStorage widths, which are 0 before measuring.
            binding.root.post {
                showFirstPopup()
            }

        }


    }

    /**
     * 레이아웃 내 각 객체 로드
     */
    private fun loadLayoutParts()
    {
        // The MAX limits of the favorite and history managers are formatted into the tooltip
        // strings.
        TooltipCompat.setTooltipText(binding.itemFavorite, getString(R.string.storage_collection_favoritetip, TBFavoriteManager.MAX))
        TooltipCompat.setTooltipText(binding.itemHistory, getString(R.string.storage_collection_historytip, TBHistoryManager.MAX))


        binding.itemStorage.setOnClickListener(storageClick)
        binding.itemFavorite.setOnClickListener(favoriteClick)
        binding.itemHistory.setOnClickListener(historyClick)

        setTestFunctions()
    }



    //최초 시작시 팁 팝업
    private fun showFirstPopup(){

        //레이아웃에 반투명 백그라운드 꾸미기
        val layout = binding.homeLayout

        // Full-size dimming view added on top of the home layout for as long as the popup is open.
        val gray = android.view.View(requireContext())
        gray.layoutParams =  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The elevation lifts the overlay above sibling views with lower elevation so the dimming
        // covers them.
        gray.elevation = 10f
        // Alpha 128 of 255 gives roughly half-transparent black.
        gray.setBackgroundColor(Color.argb(128, 0, 0, 0))
        layout.addView(gray)

        val viewBinding = ItemPopupBalloonBinding.inflate(layoutInflater,null, false)

        viewBinding.balloonText.text = getString(R.string.storage_firstboot_desc)
        viewBinding.arrowUp.visibility = View.VISIBLE

        val firstlyPopup = PopupWindow(viewBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        shownPopup = firstlyPopup
        firstlyPopup.isOutsideTouchable = true
        // Focusable together with outside-touchable lets a touch outside or the back key dismiss
        // the popup, which in turn removes the overlay.
        firstlyPopup.isFocusable = true
        // Integer math divides before multiplying: a layout width of 1080 gives 1080 / 3 = 360,
        // then 360 * 2 = 720.
        firstlyPopup.width = layout.width / 3 * 2

        // This centers the popup under the storage item: an item width of 400 and a popup width of
        // 720 give (400 - 720) / 2 = -160, shifting it left by 160.
        val offset = (binding.itemStorage.width - firstlyPopup.width) / 2
        firstlyPopup.showAsDropDown(binding.itemStorage,offset, 0)

        //팝업 종료시 반투명 백그라운드 제거
        firstlyPopup.setOnDismissListener {
            layout.removeView(gray)
        }

    }

    private fun setTestFunctions(){

        binding.buttonTest.setOnClickListener {
        }

    }

    /**
     * @param: type = 리스트 타입, title = 뷰 타이틀, root = 최상위 디렉토리
     */
    private fun navigateStorageList(type:ListType,title:String,root: String = ""){

        // Favorites and history leave root as the default empty string, so the list screen always
        // receives a non-null root argument.
        val action = HomeFragmentDirections.actionNavHomeToNavStorageList(type,title,root)
        findNavController().navigate(action)

    }

    private val storageClick = View.OnClickListener {
        val tbsManager = appCommons.tbsManager

        val loadRoot = tbsManager.loadRoot
        // A root that is null or empty means no folder was chosen yet, so the user must pick one
        // first.
        if(loadRoot.isNullOrEmpty()){
            //최초 내부저장소 접근
            openTreePicker()
        }
        else {
            // If the saved tree URI fails the tbfManager check, a toast is shown and the picker
            // opens again instead of navigating.
            if (!appCommons.tbfManager.checkForTreeDocumentFile(loadRoot)) {
                //리스트 탐색할 수 없을 때
                Toast.makeText(requireContext(), R.string.toast_notlist, Toast.LENGTH_LONG).show()
                openTreePicker()
            }//루트 디렉토리 접근 권한 놓치지 않았을 때 = 정상 발동시
            else {

                //리스트로 이동
                navigateStorageList(ListType.Storage, getString(R.string.menu_storage_list), loadRoot)

            }
        }
    }

    private fun openTreePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        if(intent.resolveActivity(requireContext().packageManager) == null){
            Log.e("TBP", "OPEN_DOCUMENT_TREE: PackageManager not found")
        }
        // A device without a folder picker leaves the screen as it is.
        try { intentResultLauncher.launch(intent) } catch (e: ActivityNotFoundException) { Log.e("TBP", e.toString()) }
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * the Activity Result API requires. A cancelled picker or a result without a URI does nothing.
     */
    private val intentResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if(it.resultCode == RESULT_OK){
            val data = it.data
            data?.let{
                val uri = it.data
                uri?.let {
                    // A persistable grant keeps read and write access to the chosen tree across
                    // restarts, which the stored loadRoot string depends on.
                    requireActivity().applicationContext.contentResolver.takePersistableUriPermission(uri,
                        FLAG_GRANT_WRITE_URI_PERMISSION or FLAG_GRANT_READ_URI_PERMISSION)
                    // The root is saved before navigating, so the next storage click goes straight
                    // to the list after passing the check.
                    appCommons.tbsManager.loadRoot = uri.toString()

                    navigateStorageList(ListType.Storage,getString(R.string.menu_storage_list), uri.toString())

                }
            }
        }
    }

    private val favoriteClick = View.OnClickListener {
        navigateStorageList(ListType.Favolite,getString(R.string.menu_favorite_list))
    }

    private val historyClick = View.OnClickListener {
        navigateStorageList(ListType.History,getString(R.string.menu_history_list))

    }

    private val deviceClick = View.OnClickListener {
        if(it.tag is String) {
            val action =
                HomeFragmentDirections.actionNavHomeToNavStorageList(ListType.Storage, "", it.tag as String)
            findNavController().navigate(action)
        }

    }

    /***
     * getDeviceStorages()
     * 스토리지 섹션 뷰 중 외부연결 스토리지 목록 얻기
     ***/
    private fun getDeviceStorages()
    {
        val externalRoot = appCommons.tbfManager.getExternalRootDirs()
        val internalRegex = Regex(AppCommons.STORAGE_INTERNAL)

        val storageIdList = IntArray(externalRoot.size)

        for(i in externalRoot.indices )
        {
            val paths = externalRoot.get(i).path
            val pathList = paths.split("/")
            storageViewModel.storageList.add(pathList[2])

            val button = Button(requireContext())
            button.text = if(internalRegex.containsMatchIn(paths)) getString(R.string.storage_internal) else pathList[2]
            button.id = View.generateViewId()
            button.tag = paths

            storageIdList[i] = button.id
            button.setOnClickListener(deviceClick)

            binding.root.addView(button)
        }
        binding.groupStorage.referencedIds = storageIdList
    }

}
