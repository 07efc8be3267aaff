/*
 * Shows the app information screen. It inflates a view binding, puts an InformationPreferences
 * list into the set_infocontainer container through the child fragment manager, and shows the
 * installed version name. The binding exists only between onCreateView and onDestroyView.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.information

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.databinding.FragmentInformationBinding

class InformationFragment : Fragment() {

    // view/viewModel初期化
    // --------------------------------------------------------------------------
    private    var _binding: FragmentInformationBinding? = null

    // ViewModel
    private    val informationViewModel by viewModels<InformationViewModel>()

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    // View/ViewModel生成/破棄
    // --------------------------------------------------------------------------
    override   fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses childFragmentManager, so the preferences fragment lives and goes with this
        // fragment's view.
        val manager = childFragmentManager

        // replace() swaps out any child fragment the manager has restored, so the container holds
        // one InformationPreferences after recreation. commit() is scheduled rather than run at
        // once, and the container has to exist in the layout that onCreateView inflates.
        manager.beginTransaction()
            .replace(
                R.id.set_infocontainer,
                InformationPreferences()
            )
            .commit()
        return
    }

    override   fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // View生成
        _binding = FragmentInformationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override   fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view, and any later access to binding
        // throws.
        _binding = null
    }

    // View操作
    // --------------------------------------------------------------------------
    override   fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // バージョン名の取得
        val context: Context        = requireContext()
        try {
            val packagename = context.packageName
            // getPackageInfo throws NameNotFoundException if the package lookup fails, which leads
            // to the fallback text below.
            val packageinfo = context.packageManager.getPackageInfo(packagename, PackageManager.GET_META_DATA)
            // app_version is a format string that takes versionName as its argument.
            binding.aboutVersion.text = getString(R.string.app_version, packageinfo.versionName)
        } catch (e : PackageManager.NameNotFoundException) {
            binding.aboutVersion.text = "-.-.-"
        }
        return
    }
}
