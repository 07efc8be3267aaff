package com.privifen.thinkboard.thinkboardplayer.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.databinding.FragmentSettingsBinding

class SettingsFragment : Fragment() {

    private var _binding: FragmentSettingsBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    private val settingsViewModel: SettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Swaps the preference screen into set_setcontainer through this fragment's own fragment
        // manager, so it lives and goes with this fragment's view, including after recreation.
        childFragmentManager.beginTransaction().replace(R.id.set_setcontainer, SettingsPreferences()).commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not attached to the container here; the fragment manager adds the
        // returned root view itself.
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed while the fragment instance
        // outlives its view.
        _binding = null
    }
}
