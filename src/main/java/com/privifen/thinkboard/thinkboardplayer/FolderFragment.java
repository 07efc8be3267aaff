/*
 * A fragment that browses a storage folder as a list, shows subfolders first and then only files
 * whose names end in a TB or TBCC extension, and lets the user open, rename, delete or inspect an
 * entry. The path shown in folderText is the shared state: each navigation, rename and item click
 * reads it, and each navigation rewrites it after refilling itemsAdapter from GetFileList.
 * itemsAdapter and folderText are set only in InitListView, which runs once both storage
 * permissions are held, either during onCreateView or after the permission result arrives. The
 * static lastFolder carries the shown path from onDestroyView to the next onCreateView. Opening a
 * file adds it to a size-capped history preference and then starts PlayerActivity with its path.
 */
package com.privifen.thinkboard.thinkboardplayer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privifen.thinkboard.thinkboarddata;
import com.privifen.thinkboard.thinkboardexception;
import com.privifen.thinkboard.thinkboardfile;
import com.privifen.thinkboard.thinkboardplayer.custom.ExItem;
import com.privifen.thinkboard.thinkboardplayer.custom.ExItemAdapter;
import com.privifen.thinkboard.thinkboardplayer.custom.ExItemMainComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FolderFragment extends Fragment 
{
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when the
     * returned code equals it.
     */
    private final static int PERMISSION_STORAGE = 0x08;
    
    private ExItemAdapter itemsAdapter;
    private View rootView;
    private EditText renameText;
    private TextView folderText;
    
    /**
     * Folder picked in onCreateView for the first listing; later navigation changes folderText,
     * not this field.
     */
    private File rootFolder;
    private int argNumber;
    /**
     * Static, so it outlives this fragment instance and is shared by every FolderFragment in the
     * process; null until the first onDestroyView after a list was shown.
     */
    private static String lastFolder;
    
    //セクション番号を指定してインスタンスを生成
    public static FolderFragment newInstance(int sectionNumber) 
    {
        // Carrying the section number in the arguments Bundle lets the framework hand it back when
        // it recreates the fragment.
        FolderFragment fragment = new FolderFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onAttach(Activity activity) 
    {
        // The cast requires the hosting activity to be this package's ListActivity; any other host
        // throws ClassCastException here.
        super.onAttach(activity);
        //ActionBarにSectionNumberをセット
    	((ListActivity) activity).onSectionAttached(
    			getArguments().getInt("section_number")
    			);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argNumber = getArguments().getInt("section_number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) 
    {
        //フラグメントを定義
        rootView = inflater.inflate(R.layout.fragment_folder, container, false);
        
        //初期表示フォルダの決定
        rootFolder = null;
        // Start folder order: the folder shown before the view was destroyed, otherwise the saved
        // home folder, whose default is the public Downloads directory.
        if (lastFolder == null)
        {
        	SharedPreferences pref =
        			PreferenceManager.getDefaultSharedPreferences(getActivity());
            String homePath = pref.getString(
            		getString(R.string.key_homefolder),
            		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
            rootFolder = new File(homePath);
        }
        else
        {
        	rootFolder = new File(lastFolder);
        }
        // A saved path that no longer exists falls back to Downloads, and if even Downloads is
        // missing it is created so the listing has a real folder.
        if (rootFolder.exists() == false)
        {
        	rootFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        if (rootFolder.exists() == false)
        {
        	rootFolder.mkdirs();
        }
        
        // Both read and write permission must already be granted for the list to be built now;
        // otherwise it waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
        		getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
        		== PackageManager.PERMISSION_GRANTED &&
        		ContextCompat.checkSelfPermission(
        		getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        		== PackageManager.PERMISSION_GRANTED)
        {
            InitListView();
        }
        else
        {
        	// Runtime requests exist only from API 23; the answer arrives in
        	// onRequestPermissionsResult under PERMISSION_STORAGE.
        	if (Build.VERSION.SDK_INT >= 23)
        	{
        		//ストレージのパーミッションを要求する
        		requestPermissions(new String[] 
        							{Manifest.permission.READ_EXTERNAL_STORAGE, 
        				             Manifest.permission.WRITE_EXTERNAL_STORAGE},
        				             PERMISSION_STORAGE);
        	}
        }
        
        //オプションメニューを有効に設定
        setHasOptionsMenu(true);
        
        return rootView;
    }
    
    /**
     * Builds the adapter from rootFolder, wires clicks and the context menu, and sets folderText,
     * which later code reads as the current folder.
     */
    private void InitListView()
    {
        //タイトルリストを作成する
        List<ExItem> list = GetFileList(rootFolder);

        // The adapter owns this list; navigation later clears and refills the same adapter instead
        // of creating a new one.
        itemsAdapter = new ExItemAdapter(getActivity().getBaseContext(), R.layout.list_exitem, list);
        //フォルダ構造をリストに出力する
        ListView levelList = (ListView)rootView.findViewById(R.id.levelList); 
        levelList.setAdapter(itemsAdapter);

        levelList.setOnItemClickListener(levelList_OnItemClickListener);
        
        //コンテキストメニューをリストにセット
        registerForContextMenu(levelList);
        
        //ＴＢＰフォルダを表示する
        folderText = (TextView)rootView.findViewById(R.id.levelText);
        // From here on folderText holds the current folder path that clicks, rename, bookmark and
        // up-navigation all resolve against.
        folderText.setText(rootFolder.getPath());
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
    		@NonNull String[] permissions, @NonNull int[] grantResults) 
    {
    	// Only the first grant result, the read permission as listed in the request, decides; a
    	// denial ends the whole process rather than leaving an empty screen.
    	if (requestCode == PERMISSION_STORAGE)
    		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        	{
        		InitListView();
        	}
        	else
        	{
        		//パーミッション許可が下りなかった場合はクローズ
            	android.os.Process.killProcess(android.os.Process.myPid());
        	}
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenuInfo menuInfo) 
    {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
    	// Only long presses on the folder list get this menu; its header is the row's main text,
    	// the file or folder name.
    	if (v.getId() == R.id.levelList)
    	{
            //選択したアイテムのタイトルを表示
	    	AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
	        TextView textView = (TextView)info.targetView.findViewById(R.id.mainText);
	    	menu.setHeaderTitle(textView.getText());
	    	//メニューIDをセット
	    	MenuInflater inflater = getActivity().getMenuInflater();
	    	inflater.inflate(R.menu.contextmenu_folder, menu);
    	}
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
    	// info.position indexes itemsAdapter, which is the position the rename, delete and
    	// property helpers expect.
    	AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        TextView textView = (TextView)info.targetView.findViewById(R.id.mainText);
        
        switch (item.getItemId()) 
        {
        //リネーム
        case R.id.action_rename:
        	RenameFile(info.position);
        	return true;
        //削除
        case R.id.action_delete:
        	DeleteFile(info.position);
        	return true;
        //プロパティ
        case R.id.action_property:
        	PropertyFile(info.position);
        	return true;
        }
        
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	switch (item.getItemId()) 
        {
    		//ホームフォルダに戻る
            case R.id.action_home:
            	ActionHome();
            	return true;
            //ホームフォルダに登録
            case R.id.action_marking:
            	ActionBookmark();
            	return true;
            //１つ上のフォルダへ
            case R.id.action_upfolder:
            	ActionUpOneFolder();
            	return true;
        }
        return super.onOptionsItemSelected(item);
    }
  
    @Override
    public void onDestroyView()
    {
    	//フラグメントが破棄されるのでリストの最後に表示されていたフォルダを記憶しておく
    	// The label exists only once the list was set up, which waits for the storage permission.
    	if (folderText != null) lastFolder = folderText.getText().toString();
    	
    	super.onDestroyView();
    }

    //リストが押された
    OnItemClickListener levelList_OnItemClickListener =
    	new OnItemClickListener() 
    	{
    		// A folder row reloads the list in place; a file row records history and starts the
    		// player; a missing or unreadable entry only shows a toast.
    		public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
    		{
    			TextView textView = (TextView)v.findViewById(R.id.mainText);
    			// The child path is rebuilt from the shown folder plus the row's name, so it
    			// matches the item's stored path only while folderText names the folder that was
    			// listed.
    			File childFile = new File(folderText.getText().toString(), textView.getText().toString());
    			
    			if (childFile.exists() && childFile.canRead())
    			{    				
    				// Clear, addAll, then notify replaces the list contents; folderText is updated
    				// afterwards so it always names the folder now on screen.
    				if (childFile.isDirectory())
    				{
 	    				itemsAdapter.clear();
 	    				itemsAdapter.addAll(GetFileList(childFile));
 	    				itemsAdapter.notifyDataSetChanged();
 	    				
 	    				folderText.setText(childFile.getPath());
    				}
    				else if (childFile.isFile())
    				{
    					//再生履歴を取得する
    					SharedPreferences preference = getActivity()
    							.getSharedPreferences("prefhistory", Context.MODE_PRIVATE);

    					SharedPreferences.Editor editor = preference.edit();

    					//２５個以上の場合は最初の一つを削除する
    							Set<? extends Map.Entry<String, ?>> entrySet = preference.getAll().entrySet();
    							
    							// History keys are file names, so opening a file whose name is
    							// already stored overwrites that entry instead of adding one. When
    							// 25 or more entries exist, the first entry the map's iterator
    							// yields is removed before the put, which is why the trim happens
    							// first and both changes go out in one commit.
    							if (entrySet.size() >= 25){
    								Iterator<? extends Map.Entry<String, ?>> iterator = entrySet.iterator();
    								if (iterator.hasNext()) {
    									//先頭エントリの削除(1件削除)
    									Map.Entry<String, ?> first = iterator.next();
    									editor.remove(first.getKey());
    								}
    							}
    					//最後に再生されたファイル履歴に追加する
    					editor.putString(childFile.getName(), childFile.getPath());
    					editor.commit();
    					
    					// The extra key is the literal "path=" with its trailing equals sign; the
    					// receiving activity must read it with exactly that key.
    					Intent intent = new Intent(getActivity(), PlayerActivity.class);
    					intent.putExtra("path=", childFile.getPath()); //送り先画面に送るもの
    					startActivity(intent);
    				}
    			}
    			else
    			{
	    			//アクセス権限なし
	    		    Toast.makeText(
	    		    		getActivity(), 
	    		    		getResources().getText(R.string.toast_notaccess), 
	    		    		Toast.LENGTH_SHORT
	    		    		).show();
    			}
    		}
    	};
    	
    //1つ上のフォルダへ
    private void ActionUpOneFolder()
    {
		// getParentFile returns null only at the top of the path, e.g. for "/", which shows the
		// root-folder toast instead.
		File parentFolder = new File(folderText.getText().toString()).getParentFile();	
		if (parentFolder != null)
		{		    			
			itemsAdapter.clear();
			itemsAdapter.addAll(GetFileList(parentFolder));
			itemsAdapter.notifyDataSetChanged();
			
			folderText.setText(parentFolder.getPath());
		}
		else
		{
			//一番上のフォルダ
		    Toast.makeText(
		    		getActivity(), 
		    		getResources().getText(R.string.toast_rootfolder), 
		    		Toast.LENGTH_SHORT
		    		).show();
		}					
    }
   //フォルダをホームフォルダに登録する
    private void ActionBookmark()
    {
    	// Stores the current folder under the same key onCreateView and ActionHome read; commit
    	// writes synchronously before the toast appears.
    	SharedPreferences pref =
    			PreferenceManager.getDefaultSharedPreferences(getActivity());
    	Editor e = pref.edit();
        e.putString(getString(R.string.key_homefolder), folderText.getText().toString());
        e.commit();
    	
        Toast toast = Toast.makeText(
    			getActivity(), 
    			getResources().getText(R.string.toast_markfolder),
    			Toast.LENGTH_SHORT
    			);  
    	toast.show();
    }
    private void ActionHome()
    {
    	// Same fallback to Downloads as onCreateView, but without creating the folder; lastFolder
    	// is not touched here and is only updated in onDestroyView.
    	SharedPreferences pref =
    			PreferenceManager.getDefaultSharedPreferences(getActivity());
        String homePath = pref.getString(
        		getString(R.string.key_homefolder),
        		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
        File home = new File(homePath);
        if (home.exists() == false)
        {
        	home = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }

        itemsAdapter.clear();
	    itemsAdapter.addAll(GetFileList(home));
		itemsAdapter.notifyDataSetChanged();
		
		folderText.setText(home.getPath());
		
		Toast toast = Toast.makeText(
		getActivity(), 
		getResources().getText(R.string.toast_homefolder),
		Toast.LENGTH_SHORT
		);  
		toast.show();
    }
    
    //指定フォルダ内を検索して内容を取得
    private List<ExItem> GetFileList(File filepath)
    {
		// Folders and matching files are gathered separately so each can be sorted alone and files
		// can be placed after all folders.
		List<ExItem> flist = new ArrayList<ExItem>();
		List<ExItem> ilist = new ArrayList<ExItem>();
		Resources res = getResources();
		
		//読み込めないフォルダは空として扱う
		File[] files = filepath.listFiles();
		// listFiles returns null for an unreadable or non-directory path; treating that as an
		// empty array yields an empty listing rather than a crash.
		if (files == null)
			files = new File[0];
		
        for (File file : files)
        {
        	if (file.isDirectory())
        	{
            	String subLabel;
            	
            	if (file.canRead())
            	{
	            	// Two directory scans per subfolder: one counts entries that are directories,
	            	// the other counts names accepted by ValidFileSorting, the same rule used for
	            	// visible files.
	            	int subfolder = file.list(new FilenameFilter()
	            	{
						@Override
						public boolean accept(File dir, String filename) 
						{
							File sel = new File(dir, filename);
							return sel.isDirectory();
						}
	            	}).length;
	            	int subfile = file.list(new FilenameFilter()
	            	{
						@Override
						public boolean accept(File dir, String filename) 
						{
							return ValidFileSorting(filename);
						}
	            	}).length;
	            	// The label shows both counts after their resource captions; an unreadable
	            	// folder gets dashes in place of the numbers.
	            	subLabel = String.format(
	            			"%s: %d  %s: %d", 
	            			res.getString(R.string.list_subfolder),
	            			subfolder, 
	            			res.getString(R.string.list_subfiles),
	            			subfile
	            			);
            	}
            	else
            	{
            		subLabel = String.format(
	            			"%s: -  %s: -",
	            			res.getString(R.string.list_subfolder),
	            			res.getString(R.string.list_subfiles)
	            			);
            	}

            	// Folder items carry the count label and no date; file items below carry a date
            	// and no count label, so the adapter can tell them apart by which text is null.
            	flist.add(new ExItem(
            			BitmapFactory.decodeResource(res, R.drawable.tbp_folder), 
            			file.getName(), 
            			subLabel, 
            			null, 
            			file.getPath()
            			));
        	}
        	else if (file.isFile())
        	{
        		//対象の拡張子のファイルのみ表示
        		if (ValidFileSorting(file.getName()) == true)
        		{
        			// Pattern gives year, month, day and the short weekday name of the file's
        			// last-modified time.
        			String saveDate = DateFormat.format(
        					"yyyy/MM/dd (E)", 
        					file.lastModified()).toString();
            		
        			ilist.add(new ExItem(
        					BitmapFactory.decodeResource(res, R.drawable.tbp_file), 
        					file.getName(), 
        					null, saveDate, 
        					file.getPath()
        					));
        		}
        	}
        }
        //検索結果をソートする
        if (flist.isEmpty() == false)
        	Collections.sort(flist, new ExItemMainComparator());
        //最後にファイルをリストに挿入する
        if (ilist.isEmpty() == false)
        {
        	// Sorted files are appended after the sorted folders, so the result is always all
        	// folders first, then all files.
        	Collections.sort(ilist, new ExItemMainComparator());
        	flist.addAll(ilist);
        }
        //フォルダ一覧とファイル検索後のリストマージ
		return flist;
    }
    
    //TB、TBCCのファイルであればtrueを返す
    private boolean ValidFileSorting(String filename)
    {
    	// The name is upper-cased before the suffix test, so an extension entry only ever matches
    	// if it is stored in upper case; a name ending in any TB or TBCC extension returns true.
    	for (String ext : thinkboarddata.TB_FILEEXT)
    	{
    		//TBファイルであればtrue
        	if (filename.toUpperCase().endsWith(ext))
        		return true;
    	}
    	for (String ext : thinkboarddata.TBCC_FILEEXT)
    	{
			//TBCCファイルであればtrue
        	if (filename.toUpperCase().endsWith(ext))
        		return true;
    	}
    	return false;
    }
    
	//ＴＢＰファイルのリネーム
	private void RenameFile(int position)
	{
		final ExItem item = itemsAdapter.getItem(position);
		final String fname = item.getMainText();   
        // The split happens at the last dot: "intro.part.tbm" gives base "intro.part" and ending
        // ".tbm"; a name with no dot keeps the whole name as base and an empty ending.
        final int index = fname.lastIndexOf('.');        
        final String fileFirst = index != -1 ? fname.substring(0, index) : fname;
        final String fileEnd = index != -1 ? fname.substring(index) : "";
        
	    // Kept in a field so the dialog's OK listener can read the edited text; only the base name
	    // is editable, so the extension cannot be changed here.
	    renameText = new EditText(getActivity());
	    renameText.setText(fileFirst);

        new AlertDialog.Builder(getActivity())
        .setTitle(R.string.action_rename)
        .setView(renameText)
        .setPositiveButton(R.string.button_ok,            	
        new DialogInterface.OnClickListener() 
        {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String editName = renameText.getText().toString();				
				// An unchanged base name does nothing; any other text is given the original ending
				// back and renamed within the currently shown folder.
				if ((editName.equals(fileFirst)) == false)
				{
					String oldName = editName + fileEnd;
					File oldFullPath = new File(item.getItemPath());
					
					File newFullPath = new File(folderText.getText().toString(), oldName);
					boolean rename = oldFullPath.renameTo(newFullPath);
					
					if (rename == false)
					{
						//リネーム失敗したのでキャンセルする
					    Toast.makeText(
					    		getActivity(), 
					    		getResources().getText(R.string.toast_failrename), 
					    		Toast.LENGTH_SHORT
					    		).show();
					}
					else
					{
						// Removing and reinserting at the same position keeps the row where it
						// was; the list is not re-sorted after a rename.
						itemsAdapter.remove(item);
						item.setMainText(oldName);
						item.setItemPath(newFullPath.getPath());
						itemsAdapter.insert(item, position);
						
						itemsAdapter.notifyDataSetChanged();
					}
				}
			}
		})
		.setNegativeButton(R.string.button_cancel, null)
		.show();
	}

	//ＴＢＰファイルの削除
	private void DeleteFile(int position)
	{
		// The item is captured before the dialog opens so the listener deletes exactly that entry
		// even if the list changes meanwhile.
		final ExItem item = itemsAdapter.getItem(position);
		
		new AlertDialog.Builder(getActivity())
		.setTitle(R.string.action_delete)
		.setMessage(R.string.alert_deletemsg)
		.setPositiveButton(R.string.button_ok,
		new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				File delFile = new File(item.getItemPath());
				// File.delete fails on a non-empty folder, and on failure the row stays in the
				// list.
				if (delFile.delete() == false)
				{
				    Toast.makeText(
				    		getActivity(), 
				    		getResources().getText(R.string.toast_faildelete),
				    		Toast.LENGTH_SHORT
				    		).show();
				}
				else
				{
					itemsAdapter.remove(item);
					itemsAdapter.notifyDataSetChanged();
				}
			}
		}
		)
		.setNegativeButton(R.string.button_cancel, null)
		.show();
	}

	//ＴＢＰファイルのプロパティ
	private void PropertyFile(int position)
	{
		// Files are parsed with the thinkboard library to fill the property dialog; folders show
		// only a name and a size summed by FolderSizeCalc.
		ExItem item = itemsAdapter.getItem(position);
		File file = new File(item.getItemPath());
		// Missing or unreadable entries get the no-access toast instead of a dialog.
		if (file.exists() && file.canRead())
		{
			if (file.isFile())
			{
				//ファイル読み出し用のインスタンスを作成
				thinkboardfile thinkboardFile = new thinkboardfile(getActivity().getBaseContext());
				//ＴＢ解凍ライブラリでファイル読み出し(失敗時は例外)
				try
				{
					// A file the library cannot read shows the exception message and opens no
					// dialog.
					thinkboardFile.FileRead(file.getPath());
				} catch (thinkboardexception e)
				{
					Toast.makeText(
							getActivity(), 
							e.getMessage(), 
							Toast.LENGTH_SHORT
							).show();
					return;
				}
					
				//プロパティ画面生成
				LayoutInflater infrater = getActivity().getLayoutInflater();
	            View dialogView = infrater.inflate(R.layout.dialog_property, null);
	                    
	            //ファイルの拡張子を取得
	            Bitmap bitmap;
	            
    			// For TBM and TBMT files the thumbnail source depends on the first block's
    			// background name: an mp4 background gives a video frame, any other gives the
    			// first block picture, as do all other file types.
    			String extName = "";
    			int ext_index = file.getName().lastIndexOf(".");
    			if (ext_index != -1) 
    				extName = file.getName().substring(ext_index + 1);
    			
    			if (extName.equalsIgnoreCase("TBM") ||
    				extName.equalsIgnoreCase("TBMT"))
    			{
    				ext_index = thinkboardFile.getBlockSequenceCC()[0].bgName.lastIndexOf(".");
        			if (ext_index != -1) 
        				extName = thinkboardFile.getBlockSequenceCC()[0].bgName.substring(ext_index + 1);
        			else
        				extName = "";
        			
    				if (extName.equalsIgnoreCase("mp4"))
    				{
    					//ムービーの動画サムネイル取得
        				bitmap = null;
    					try 
    					{
							MediaMetadataRetriever mmr = new MediaMetadataRetriever();
							FileInputStream in = new FileInputStream(thinkboardFile.GetBlockVideo(0, true));
	        				mmr.setDataSource(in.getFD());
	        				
	        				// getFrameAtTime takes microseconds, so 10,000,000 asks for a frame
	        				// ten seconds into the video; an IOException leaves bitmap null for
	        				// the blank fallback.
	        				bitmap = mmr.getFrameAtTime(10000000);
	        				in.close();
	        				mmr.release();
						} catch (IOException e) 
						{
							bitmap = null;
						}
    				}
    				else
    				{
            			bitmap = BitmapFactory.decodeStream(thinkboardFile.GetBlockPicture(0));	
    				}
    			}
    			else
    			{
        			bitmap = BitmapFactory.decodeStream(thinkboardFile.GetBlockPicture(0));	
    			}

	    		// A picture that could not be had leaves the thumbnail blank.
	    		if (bitmap == null) bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
	    		// Scaling fits the picture inside 240 by 180 while keeping its aspect ratio,
	    		// enlarging small pictures too: 480 by 270 gives min(0.5, 0.667) = 0.5 and a 240
	    		// by 135 thumbnail.
	    		float scale = Math.min(
	    				(float) 240 / bitmap.getWidth(),
	    				(float) 180 / bitmap.getHeight()
	    				);    
	    		Matrix matrix = new Matrix();  
	    		matrix.postScale(scale, scale);
	    		Bitmap scaledBitmap = Bitmap.createBitmap(
	    				bitmap, 
	    				0, 
	    				0,
	    				bitmap.getWidth(), 
	    				bitmap.getHeight(), 
	    				matrix, 
	    				false
	    				);
	    		
    			((ImageView)dialogView.findViewById(R.id.thumbImage))
    				.setImageBitmap(scaledBitmap);
    			
    			//プレイ時間合計
    			long totalTime = 0;
    			// Total play time is the sum of every entry GetPlayTimes returns, in milliseconds
    			// as stringForMilliSec expects.
    			for (long time : thinkboardFile.GetPlayTimes())
    				totalTime += time;
                    			
                TextView namelabel = (TextView)dialogView.findViewById(R.id.namelabel);
                namelabel.setText(item.getMainText());
                
                //ファイルサイズ
                TextView sizelabel = (TextView)dialogView.findViewById(R.id.sizelabel);
                // Integer division drops partial kilobytes, and the comma flag groups digits:
                // 1,536,000 bytes gives 1500 and "1,500 KB".
                sizelabel.setText(String.format(
                		"%1$,3d KB", 
                		file.length() / 1024
                		));
                
                //プレイ時間
                TextView timelabel = (TextView)dialogView.findViewById(R.id.timelabel);
                timelabel.setText(stringForMilliSec(totalTime));
                
                //ブロック数
                TextView blocklabel = (TextView)dialogView.findViewById(R.id.blocklabel);
                blocklabel.setText(String.valueOf(thinkboardFile.getBlockCount()));
                
                //開始 ～ 終了
                TextView periodlabel = (TextView)dialogView.findViewById(R.id.periodlabel);
                periodlabel.setText(R.string.period_none);
                
                if (thinkboardFile.getPassword())
                {
                	//パスワード保護あり
                	dialogView.findViewById(R.id.passlabel).setVisibility(View.VISIBLE);   	
                }
                if (thinkboardFile.getUsePeriod())
                {
                	//演習期間制限あり
                	dialogView.findViewById(R.id.limitlabel).setVisibility(View.VISIBLE);    				  				
	    			Date[] dates = null;
	    			
	    			// The static flag on thinkboardfile selects which library supplies the period;
	    			// dates[0] is treated as the start and dates[1] as the end.
	    			if (thinkboardfile.TbccCheckFlag == false)
	    			{
		    			//TBライブラリから演習期間を取得する
		    			dates = thinkboardFile.GetTBUsePeriod();
	    			}
	    			else
	    			{
		    			//TBCCライブラリから演習期間を取得する
		    			dates = thinkboardFile.GetTBCCUsePeriod();
	    			}
	    			String start = DateFormat.format("yyyy/MM/dd", dates[0]).toString();
	    			String end = DateFormat.format("yyyy/MM/dd", dates[1]).toString();
					periodlabel.setText(String.format("%s \uff5e %s", start, end));
	    			Date now = new Date();
	    			// The period is shown in red when the current moment is before the start or
	    			// after the end.
	    			if (now.before(dates[0]) || now.after(dates[1]))
	    			{
	    				//有効期限外なら赤文字表示
	    				periodlabel.setTextColor(Color.RED);
	    			}
                }
                if (thinkboardFile.getChapter())
                {
                	//チャプター設定あり
                	dialogView.findViewById(R.id.chaplabel).setVisibility(View.VISIBLE);           	
                }
                if (thinkboardFile.getMemContent())
                {
                	//メンバー表示設定あり
                	dialogView.findViewById(R.id.memberlabel).setVisibility(View.VISIBLE);           	
                }
                if (thinkboardFile.getFinScreen())
                {
                	//エンディング画面あり
                	dialogView.findViewById(R.id.finallabel).setVisibility(View.VISIBLE);           	
                }
                if (thinkboardFile.getReferURL() == true)
                {
                	// Under TBCC the link label appears whenever getReferURL is true; under TB it
                	// also needs GetTBReferUrl to return a non-null string.
                	if (thinkboarddata.TbccCheckFlag == true)
                	{
                		//TBCCでは参考リンク設定は必ずあり
                		dialogView.findViewById(R.id.refrelabel).setVisibility(View.VISIBLE);           	
                	}
                	else
                	{
                		//参考リンク設定あり
	                	String referUrlStr = thinkboardFile.GetTBReferUrl();
	                	if (referUrlStr != null)
	                		dialogView.findViewById(R.id.refrelabel).setVisibility(View.VISIBLE);
                	}
                }
                if (thinkboardFile.getDblSpeedPly() == true)
                {
            		//倍速視聴設定あり
                	dialogView.findViewById(R.id.speedlabel).setVisibility(View.VISIBLE);    				
    			}
                if (thinkboardFile.getContinuousPly() == true)
                {
                	//連続再生設定あり
                	dialogView.findViewById(R.id.continuouslabel).setVisibility(View.VISIBLE);    				
    			}
	    		//テスト（試験）付きファイルの判定
                ext_index = file.getName().lastIndexOf(".");
    			extName = "";
    			if (ext_index != -1) 
    				extName = file.getName().substring(ext_index + 1);
    			
	            // The test label depends only on the file extension, not on anything the library
	            // parsed.
	            if (extName.equalsIgnoreCase("TBT") ||
	            		extName.equalsIgnoreCase("TBMT"))
			    {
	            	//ＴＢＴ、ＴＢＭＴ形式の場合（試験有り）
	            	dialogView.findViewById(R.id.testlabel).setVisibility(View.VISIBLE);
	            }
	            
	            new AlertDialog.Builder(getActivity())
	            .setTitle(R.string.action_property)
	    		.setView(dialogView)
	    		.setPositiveButton(R.string.button_ok, null)
	    		.show();  
	            
			}
			else if (file.isDirectory())
			{
				//フォルダ選択時プロパティ表示
				LayoutInflater infrater = getActivity().getLayoutInflater();
	            View dialogView = infrater.inflate(R.layout.dialog_property, null);
	            
	            TextView namelabel = (TextView)dialogView.findViewById(R.id.namelabel);
	            namelabel.setText(item.getMainText());
	            
	            TextView sizelabel = (TextView)dialogView.findViewById(R.id.sizelabel);
	            // Folder size counts only TB and TBCC files found by FolderSizeCalc, so a folder
	            // of other files reports 0 KB.
	            sizelabel.setText(
	            		String.format(
	            				"%1$,3d KB", 
	            				FolderSizeCalc(file) / 1024
	            				));
	            
	            TextView timelabel = (TextView)dialogView.findViewById(R.id.timelabel);
	            // Play time and block count do not apply to folders and show a horizontal bar
	            // instead.
	            timelabel.setText("\u2015");			
	            
		        TextView blocklabel = (TextView)dialogView.findViewById(R.id.blocklabel);
		        blocklabel.setText("\u2015");

				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.action_property)
				.setView(dialogView)
				.setPositiveButton(R.string.button_ok, null)
				.show();
			}
		}
		else
		{
			//ファイルアクセス権限なし
		    Toast.makeText(
		    		getActivity(), 
		    		getResources().getText(R.string.toast_notaccess), 
		    		Toast.LENGTH_SHORT
		    		).show();
		}
	}
	private String stringForMilliSec(long ms)
	{
		// Each smaller unit subtracts what the larger ones already hold: 3,723,000 ms gives 1
		// hour, 62 − 60 = 2 minutes and 3723 − 3600 − 120 = 3 seconds, formatted "01:02:03".
		long hour = TimeUnit.MILLISECONDS.toHours(ms);
		long min = TimeUnit.MILLISECONDS.toMinutes(ms) -
				TimeUnit.HOURS.toMinutes(hour);		
		long sec = TimeUnit.MILLISECONDS.toSeconds(ms) -
				TimeUnit.HOURS.toSeconds(hour) - 
				TimeUnit.MINUTES.toSeconds(min);
		
		return String.format("%02d:%02d:%02d", hour, min, sec);
	}
	/**
	 * Recursively sums the lengths of matching files; an unreadable entry or a file with any other
	 * extension adds 0.
	 */
	private long FolderSizeCalc(File file)
	{
		long ret = 0;
		
		if (file.canRead())
		{
			if (file.isDirectory())
			{
				// Each child is measured by the same method, so nested folders are walked to any
				// depth.
				for (File child : file.listFiles())
				{
					//サブフォルダはここで再帰実行
					ret += FolderSizeCalc(child);
				}	
			}
			else
			{
				//TB関連ファイルのみカウントする
				for (String ext : thinkboarddata.TB_FILEEXT)
		    	{
		    		//TBファイルであればサイズを返す
		        	if (file.getName().toUpperCase().endsWith(ext))
		        		return file.length();
		    	}
		    	for (String ext : thinkboarddata.TBCC_FILEEXT)
		    	{
					//TBCCファイルであればサイズを返す
		        	if (file.getName().toUpperCase().endsWith(ext))
		        		return file.length();
		    	}
			}
		}
		
		// For a directory this is the sum of its children; for a file that matched no extension it
		// stays 0.
		return ret;
	}
}
