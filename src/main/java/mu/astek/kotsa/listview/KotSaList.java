/*
 * Shows client points as a filterable list inside the content area of the inherited main screen.
 * Three spinners (region, category, subcategory) each start with an "all" entry of id -1. Their
 * selections, together with the inherited main category, search text and favorite flag, feed
 * getClientPoints, which queries the client service, rewrites the summary line and returns the
 * rows that updateListView binds to a fresh adapter. Every spinner change, search, favorite
 * toggle, main category change and return from a details screen reruns updateListView. The
 * spinners must be built before the first query, because getClientPoints reads their selections.
 */
package mu.astek.kotsa.listview;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.clientproducts.ClientProducts;
import mu.astek.kotsa.clientproducts.ClientProductsTab;
import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.enums.ClientType;
import mu.astek.kotsa.service.CategoryService;
import mu.astek.kotsa.service.ClientService;
import mu.astek.kotsa.service.RegionService;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class KotSaList extends KotsaMain {

    /**
     * The spinner fields are assigned by the initialise methods and read on every list refresh, so
     * they must be set before updateListView first runs.
     */
    Spinner spinnerCategory;
    Spinner spinnerSubCategory;
    Spinner spinnerRegion;
    /**
     * The inflated list layout; the list, category spinners and summary are looked up inside it,
     * while the region spinner and the labels are looked up on the whole activity.
     */
    View kotsaListView = null;
    /**
     * The shared service for the category spinner; the subcategory method creates its own.
     */
    CategoryService categoryService = new CategoryService(KotSaList.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they already hold while the base class's
        // onCreate runs.
        mapView = false;
        listMode = true;
        super.onCreate(savedInstanceState);
        LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);

        // Inflated without a parent and then attached to the content layout found above.
        kotsaListView = LayoutInflater.from(this).inflate(R.layout.kotsa_list, null);
        contentView.addView(kotsaListView);
        // This must run before updateListView, because getClientPoints reads all three spinner
        // fields and fails if they are unset.
        initialiseButtons();
        updateListView();
        updateLogoAndText();
    }

    /**
     * The inherited favorite flag is passed to the query in getClientPoints, so a refresh is
     * enough to apply it.
     */
    protected void doFavorite() {
        getAdMob();
        updateListView();
    }

    /**
     * When the main category changes, the category spinner is rebuilt from the new main category's
     * children and the region spinner gets a fresh adapter. The subcategory label is hidden until
     * a category with children is picked.
     */
    protected void onCategoryChanged() {
        getAdMob();
        ((TextView) findViewById(R.id.subCategoryText)).setVisibility(android.view.View.INVISIBLE);
        initialiseSpinnerCategory();
        initialiseRegionSpinner();
        updateListView();
    }

    /**
     * The inherited search text goes into the query in getClientPoints, so a refresh applies it.
     */
    protected void doSearch() {
        getAdMob();
        updateListView();
    }

    /**
     * Order matters here: the subcategory spinner reads the category spinner's selection, so the
     * category spinner is built first.
     */
    private void initialiseButtons() {
        initialiseRegionText();
        initialiseCategoryText();
        initialiseRegionSpinner();
        initialiseSpinnerCategory();
        initialiseSpinnerSubCategory();
    }

    /**
     * Tapping the label opens the category spinner's dropdown, so the label acts as that spinner's
     * button.
     */
    private void initialiseCategoryText() {
        TextView textCategory = (TextView) this.findViewById(R.id.categoryText);
        textCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spinnerCategory.performClick();
            }
        });
    }

    /**
     * Tapping the label opens the region spinner's dropdown.
     */
    private void initialiseRegionText() {
        TextView textRegion = (TextView) this.findViewById(R.id.regionText);
        textRegion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spinnerRegion.performClick();
            }
        });
    }

    private void updateLogoAndText() {
    }

    /**
     * Each call reruns the query and binds a new adapter. The click listener captures this call's
     * list, so a clicked position always indexes the rows currently shown.
     */
    private void updateListView() {
        final List<ClientPointDTO> data = getClientPoints();
        ListView listView = (ListView) kotsaListView.findViewById(R.id.list);
        listView.setAdapter(new CustomAdapter(KotSaList.this, data));
        listView.getSelectedItemId();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only subscriber points have a details screen; any other type gets a short,
                // centred toast.
                if (data.get(position).getType() == ClientType.SUBSCRIBER) {
                    Intent intent;
                    // The orientation stored by SplashScreen picks ClientProducts in portrait and
                    // ClientProductsTab in any other orientation.
                    if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT)
                        intent = new Intent(KotSaList.this, ClientProducts.class);
                    else
                        intent = new Intent(KotSaList.this, ClientProductsTab.class);
                    // When no main category is selected, -1 is sent, the same id the "all" entries
                    // use.
                    intent.putExtra(IntentKeys.categoryId, selectedCategoryDTO == null ? -1 : selectedCategoryDTO.getId().intValue());
                    intent.putExtra("backToActivity", 1);
                    intent.putExtra("clientId", data.get(position).getClientId());
                    // Request code 0 is the value onActivityResult checks to reload the list on
                    // return.
                    KotSaList.this.startActivityForResult(intent, 0);
                } else {
                    String warning =getResources().getString(R.string.NoAdditionalInfo);
                    Toast toast =  Toast.makeText(KotSaList.this, warning, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }             
            }
        });
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
      super.onActivityResult(requestCode, resultCode, data);
      // Any result for request 0 reloads the list, whatever its result code.
      if ( requestCode == 0) {
          updateListView();
      }
    }

    private void initialiseRegionSpinner() {
        RegionService regionService = new RegionService(this);
        List<RefRegionDTO> regions = new ArrayList<RefRegionDTO>();
        // The "all" entry with id -1 is placed first, so it sits at position 0 ahead of every
        // fetched region.
        regions.add(new RefRegionDTO(Integer.valueOf(-1), getString(R.string.all), null));
        regions.addAll(regionService.getRegions());
        CustomSpinnerAdapter<RefRegionDTO> regionAdapter = new CustomSpinnerAdapter<RefRegionDTO>(this, regions);

        spinnerRegion = (Spinner) findViewById(R.id.regionFilter);
        spinnerRegion.setAdapter(regionAdapter);
        // Returning false leaves the touch unconsumed, so the spinner still handles it as usual.
        spinnerRegion.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // Any region selection reruns the query.
        spinnerRegion.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateListView();
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initialiseSpinnerCategory() {
        List<RefCategoryDTO> categories = new ArrayList<RefCategoryDTO>();
        // The children of the current main category follow the "all" entry. selectedCategoryDTO
        // must be non-null here, or the getId call throws.
        categories.add(new RefCategoryDTO(Integer.valueOf(-1), getString(R.string.all), null));
        categories.addAll(categoryService.findAllCategories(this, selectedCategoryDTO.getId()));
        CustomSpinnerAdapter<RefCategoryDTO> categoryAdapter = new CustomSpinnerAdapter<RefCategoryDTO>(this, categories);
            
        spinnerCategory = (Spinner) kotsaListView.findViewById(R.id.categoryFilter);
        spinnerCategory.setAdapter(categoryAdapter);
        
        // A category change first rebuilds the subcategory spinner and then refreshes, so
        // getClientPoints sees the new subcategory visibility.
        spinnerCategory.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                initialiseSpinnerSubCategory();
                updateListView();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initialiseSpinnerSubCategory() {
        spinnerSubCategory = (Spinner) kotsaListView.findViewById(R.id.subCategoryFilter);
        // The spinner is hidden by default. It becomes visible below only when the selected
        // category has an id above 0 and at least one child, and getClientPoints ignores it while
        // it is hidden.
        spinnerSubCategory.setVisibility(android.view.View.INVISIBLE);
        final RefCategoryDTO selectedCategory = ((RefCategoryDTO) spinnerCategory.getSelectedItem());
        // The "all" entry (id -1) has no subcategories to fetch, so for it the spinner stays
        // hidden.
        if (selectedCategory.getId().intValue() > 0) {
            CategoryService categoryService = new CategoryService(this);
            List<RefCategoryDTO> subCategoryDTOs = categoryService.findAllCategories(this, selectedCategory.getId());

            if (subCategoryDTOs.size() > 0) {
                TextView textSubCat = (TextView) this.findViewById(R.id.subCategoryText);
                textSubCat.setVisibility(android.view.View.VISIBLE);
                textSubCat.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        spinnerSubCategory.performClick();
                    }
                });

                // The "all" entry is inserted only after the size check, so a category with no
                // children still counts as empty; for example, two children become three entries
                // with "all" at position 0.
                subCategoryDTOs.add(0, new RefCategoryDTO(Integer.valueOf(-1), getString(R.string.all), null));
                spinnerSubCategory.setAdapter(new CustomSpinnerAdapter<RefCategoryDTO>(this, subCategoryDTOs));
                spinnerSubCategory.setVisibility(android.view.View.VISIBLE);

                // A subcategory pick only refreshes the list; it rebuilds no spinner.
                spinnerSubCategory.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        updateListView();
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else {
                TextView textSubCat = (TextView) this.findViewById(R.id.subCategoryText);
                textSubCat.setVisibility(android.view.View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the one-line text shown above the list: the count, the main category name in proper
     * case, the region, the selected category and, only when a subcategory is passed, its rating.
     * For example, 12 rows give a line that starts with "12 " followed by the results label.
     */
    private void setSummary(Integer resultSize, RefRegionDTO selectedRegion, RefCategoryDTO selectedCategory, RefCategoryDTO selectedSubCat) {
        TextView view = new TextView(this);
        view.setText(getString(R.string.all));
        view.setTypeface(Typeface.DEFAULT_BOLD);

        StringBuilder sb = new StringBuilder();
        // A null size is shown as 0.
        sb.append(resultSize == null ? 0 : resultSize.intValue()).append(" " + getString(R.string.results) + " ");
        if(selectedCategoryDTO.getName() != null)
            sb.append(selectedCategoryDTO == null ? view : Utilities.toProperCase(selectedCategoryDTO.getName()));        
        sb.append(", " + getString(R.string.region) + " ").append(selectedRegion == null ? view : selectedRegion.getName().toLowerCase());
        sb.append(", " + getString(R.string.type) + " ").append(selectedCategory != null ? selectedCategory.getName().toLowerCase() : view);
        
        // selectedSubCat is non-null only when the subcategory spinner was visible, so the rating
        // part appears only then.
        if(selectedSubCat != null)
            sb.append(", " + getString(R.string.rating) + " ").append(selectedSubCat.getName().toLowerCase());
        
        TextView summary = (TextView) kotsaListView.findViewById(R.id.summary);
        summary.setText(sb.toString());

    }

    /**
     * Reads the current spinner selections and queries the client service with them plus the
     * inherited main category, search text and favorite flag. It then updates the summary and
     * returns the rows.
     */
    private List<ClientPointDTO> getClientPoints() {
        RefRegionDTO selectedRegion = (RefRegionDTO) spinnerRegion.getSelectedItem();
        RefCategoryDTO selectedCategory = (RefCategoryDTO) spinnerCategory.getSelectedItem();
        RefCategoryDTO selectedSubCat = null;
        Integer selectedSubCatId = null;

        // A hidden subcategory spinner can still hold an earlier adapter, so its selection is used
        // only while it is visible; otherwise null is passed as the subcategory id.
        if (spinnerSubCategory.getVisibility() == android.view.View.VISIBLE) {
            selectedSubCat = ((RefCategoryDTO) spinnerSubCategory.getSelectedItem());
            selectedSubCatId = selectedSubCat.getId();
        }

        // With "all" selected no subcategory applies, so the subcategory label is hidden as well.
        if (selectedCategory.getId().intValue() == -1) {
            ((TextView) this.findViewById(R.id.subCategoryText)).setVisibility(android.view.View.INVISIBLE);
        }

        ClientService clientService = new ClientService(KotSaList.this);
        // This runs before selectedCategoryDTO.getId() is read for the query below.
        initialiseMainCategory();
        List<ClientPointDTO> clientPoints = clientService.getClientPoints(KotSaList.this, selectedCategoryDTO.getId(), selectedCategory.getId(), selectedSubCatId, selectedRegion.getRegionId(), searchText, favorite);
        // Every refresh also rewrites the summary with this result count.
        setSummary(clientPoints.size(), selectedRegion, selectedCategory, selectedSubCat);
        return clientPoints;
    }
}
