/*
 * Binds a list of RecipeDto rows to a ListView, grouping them under a header shown on the first
 * recipe of each regNo (the stream) and letting the user tick unpaid recipes for payment.
 * initStatus builds per-regNo and per-recipeNo tick maps from the list, and getView draws every
 * row from those maps. The click handler for headers and recipe bodies changes the maps, keeps
 * ticks within a single regNo and calls notifyDataSetChanged. After each tap, the fees of ticked
 * recipes are summed into totalCost and recipeIds and written, split into integer and decimal
 * parts, to TextViews supplied by the host. getView enables the supplied pay button only when
 * selectedRegNo is non-empty, and a second handler opens a dialog listing the items of a recipe
 * whose items span several executing departments.
 */
package com.neusoft.healthcarebao.main.hospital.paylist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.hospital.NXHospServiceCode;
import com.neusoft.healthcarebao.ui.layout.AutoScaleLinearLayout;
import com.neusoft.healthcarebao.utils.DateUtils;
import com.neusoft.healthcarebao.utils.NXPayStatusUtils;
import com.telralor.api1.tf.resp.RecipeDto;
import com.telralor.api1.tf.resp.RecipeItemDto;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Selection state lives in three maps filled by initStatus. Any list passed in later must go
 * through setData, so that every regNo and recipeNo has an entry before getView or a tap unboxes
 * it.
 */
public class NXStreamAdapter extends BaseAdapter {

    private static class ViewHolder {
        // stream header
        @ViewInject(R.id.layout_stream_header)
        AutoScaleLinearLayout layoutStreamHeader;

        @ViewInject(R.id.tv_stream_number)
        TextView tvStreamNumber;

        @ViewInject(R.id.tv_recipe_date)
        TextView tvRecipeDate;

        @ViewInject(R.id.iv_stream_check_status)
        ImageView ivStreamCheckStatus;

        // recipe details
        @ViewInject(R.id.layout_recipe_details)
        AutoScaleLinearLayout layoutRecipeDetails;

        @ViewInject(R.id.layout_recipe_items)
        AutoScaleLinearLayout layoutRecipeItems;

        @ViewInject(R.id.tv_recipe_number)
        TextView tvRecipeNumber;

        @ViewInject(R.id.tv_pay_status)
        TextView tvPayStatus;

        @ViewInject(R.id.tv_total_cost)
        TextView tvTotalCost;

        @ViewInject(R.id.iv_recipe_check_status)
        ImageView ivRecipeCheckStatus;
    }

    /**
     * Text color for the multiple-departments label in the item footer.
     */
    private final int MULTI_DEPTS_INDICATOR_COLOR = 0xFF3384D6;

    private NXPayStatusUtils statusUtils = null;
    private DateUtils dateUtils = DateUtils.getInstance();
    private List<RecipeDto> recipes = new ArrayList<>();
    /**
     * Sum of the fees of ticked recipes, reset and rebuilt on each tap in indicatorOnClick(View,
     * int).
     */
    private double totalCost = 0;
    /**
     * null until the first tap and after initStatus, "" after the user clears a selection, and
     * otherwise the one regNo whose recipes may be ticked; getView enables the pay button only
     * when it is non-empty.
     */
    private String selectedRegNo = null;
    /**
     * Parsed recipeId of every ticked recipe, rebuilt together with totalCost and handed out by
     * getRecipeIds.
     */
    private Set<Long> recipeIds = new HashSet<>();
    /**
     * Host-owned views for the running total; initStatus writes to them, so they must be set
     * before it runs.
     */
    private TextView tvPaymentInteger = null;
    private TextView tvPaymentDecimal = null;
    private Button btnPayConfirmation = null;
    private long serviceCode = 0;
    /**
     * Orders recipes by regNo, then by recipeNo, both compared as ints, so regNo 7 sorts before
     * 12, which a string compare would reverse. Integer.parseInt throws NumberFormatException on a
     * non-numeric or null value.
     */
    private Comparator<RecipeDto> recipeSorting = new Comparator<RecipeDto>() {

        @Override
        public int compare(RecipeDto recipe1, RecipeDto recipe2) {
            int result = 1;

            if (Integer.parseInt(recipe1.getRegNo()) > Integer.parseInt(recipe2.getRegNo())) {
                result = 1;
            } else if (Integer.parseInt(recipe1.getRegNo()) < Integer.parseInt(recipe2.getRegNo())) {
                result = -1;
            } else if (Integer.parseInt(recipe1.getRecipeNo()) > Integer.parseInt(recipe2
                    .getRecipeNo())) {
                result = 1;
            } else if (Integer.parseInt(recipe1.getRecipeNo()) < Integer.parseInt(recipe2
                    .getRecipeNo())) {
                result = -1;
            } else {
                result = 0;
            }

            return result;
        }
    };

    private Context mContext = null;
    private LayoutInflater inflater = null;
    /**
     * Per-regNo flag that is true when the header box of that stream is ticked.
     */
    private Map<String, Boolean> streamCheckStatus = new HashMap<>();
    /**
     * Distinct regNos in first-seen list order, walked by regNoMutex to untick the other streams.
     */
    private List<String> regNos = new ArrayList<>();
    /**
     * Keyed by recipeNo, true only for the first recipe in list order of each regNo; getView shows
     * a header only on those rows.
     */
    private Map<String, Boolean> hasNewRegNo = new HashMap<>();
    /**
     * Per-recipeNo tick flag; the click handler sets it true only for unpaid recipes (status "0").
     */
    private Map<String, Boolean> recipeCheckStatus = new HashMap<>();
    /**
     * Passed to NXHospServiceCode.NOPAYSHOWITEM.isSupport to choose between item names and
     * category labels.
     */
    private int hospId;

    /**
     * The Context must be an Activity, because its LayoutInflater is taken by cast. The views are
     * stored before initStatus runs, because it resets their text.
     */
    public NXStreamAdapter(List<RecipeDto> recipes, Context mContext,
            TextView tvPaymentInteger, TextView tvPaymentDecimal, Button btnPayConfirmation,
            int hospId) {
        super();
        this.tvPaymentInteger = tvPaymentInteger;
        this.tvPaymentDecimal = tvPaymentDecimal;
        this.btnPayConfirmation = btnPayConfirmation;
        this.hospId = hospId;
        this.recipes = recipes;
        this.mContext = mContext;
        inflater = ((Activity) mContext).getLayoutInflater();
        statusUtils = new NXPayStatusUtils(this.mContext);
        DateUtils.setUp(this.mContext);
        initStatus();
    }

    @Override
    public int getCount() {
        return recipes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int index = position;
        ViewHolder holder = null;
        // A new row is inflated and injected only when no recycled view is given; otherwise the
        // holder comes from the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_recipes, null);
            // view holder injection
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
            // stream header
            holder.ivStreamCheckStatus = (ImageView) convertView
                .findViewById(R.id.iv_stream_check_status);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecipeDto recipe = recipes.get(position);
        final String regNo = recipe.getRegNo();
        final String payStatus = recipe.getPayStatus();

        // stream header
        if (hasNewRegNo.get(recipe.getRecipeNo())) {
            // have new stream
            holder.layoutStreamHeader.setVisibility(View.VISIBLE);
            // Set for every header, checked or not, so a recycled view never keeps another row's
            // index.
            holder.layoutStreamHeader
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        indicatorOnClick(v, index);
                    }
                });
            // Header icon: ticked when the stream is ticked; otherwise greyed when every recipe of
            // the regNo is paid, and an empty box in all other cases.
            if (streamCheckStatus.get(regNo)) {
                // stream`s checked
                holder.ivStreamCheckStatus
                    .setBackgroundResource(R.drawable.choosen);

            } else {
                if (allRecipesPaid(regNo)) {
                    holder.ivStreamCheckStatus
                        .setBackgroundResource(R.drawable.btn_check_off_disable);
                    // The listener set above stays, so the header is set unclickable here.
                    holder.layoutStreamHeader.setClickable(false);

                } else {
                    holder.ivStreamCheckStatus
                        .setBackgroundResource(R.drawable.unchoosen);
                }
            }
            // The header shows the regNo and the date of this first recipe, parsed by DateUtils
            // and reformatted with the display pattern from resources.
            holder.tvStreamNumber
                .setText(mContext.getString(R.string.stream_number) + regNo);
            String recipeDate = recipe.getRecipeDate();
            Date date = dateUtils
                .getDateByYYYYMMDDHHMMSSString(recipeDate);
            String recipeDateText = dateUtils.getStringFromDateByFormat(date,
                mContext.getString(R.string.displayed_recipe_date_format));
            holder.tvRecipeDate.setText(recipeDateText);
        } else {
            // no new stream
            holder.layoutStreamHeader.setVisibility(View.GONE);
        }

        // check status first
        if (recipeCheckStatus.get(recipe.getRecipeNo())) {
            holder.ivRecipeCheckStatus
                .setBackgroundResource(R.drawable.choosen);
        } else {
            // An unticked recipe shows an empty box when unpaid and a greyed box for any other
            // status.
            if ("0".equals(payStatus)) {
                holder.ivRecipeCheckStatus
                    .setBackgroundResource(R.drawable.unchoosen);
            } else {
                holder.ivRecipeCheckStatus
                    .setBackgroundResource(R.drawable.btn_check_off_disable);
            }
        }

        // recipe details
        if ("0".equals(payStatus)) {
            // Only unpaid recipes get a listener on the body. Any other status makes the body
            // unclickable, which also undoes the clickable flag that a recycled row gained from
            // setOnClickListener.
            holder.layoutRecipeDetails.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    indicatorOnClick(v, index);

                }
            });
        } else {
            holder.layoutRecipeDetails.setClickable(false);
        }

        holder.tvRecipeNumber
            .setText(mContext.getString(R.string.recipe_number)
                + recipe.getRecipeNo());

        holder.tvPayStatus.setText(getPayStatus(payStatus));

        // display pay status
        holder.tvPayStatus.setText(statusUtils.displayedStatus(payStatus));
        // Recycled rows still hold the previous row's item views, so the container is cleared
        // before insertIntoView adds this recipe's items and footer.
        holder.layoutRecipeItems.removeAllViews();

        insertIntoView(recipe.getRecipeItems(), holder.layoutRecipeItems,
            payStatus);

        // The fee string is shown as given, after the money sign.
        holder.tvTotalCost
            .setText(mContext.getString(R.string.money_sign) + recipe.getRecipeFee());

        // The pay button belongs to the host screen but is updated on every bind, so each
        // notifyDataSetChanged after a tap brings it in line with selectedRegNo. isEmpty treats
        // both null and "" as no selection.
        if (TextUtils.isEmpty(selectedRegNo)) {
            btnPayConfirmation.setBackgroundResource(R.drawable.btn_disabled);
            btnPayConfirmation.setEnabled(false);
        } else {
            btnPayConfirmation.setBackgroundResource(R.drawable.btn_pay_confirm);
            btnPayConfirmation.setEnabled(true);
        }
        return convertView;
    }

    /**
     * Maps "0" to the unpaid text, "1" to the paid text, and any other value, null included, to
     * the payment-on-confirmation text.
     */
    private String getPayStatus(String originalPayStatus) {
        String displayedStatus = "";
        if ("0".equals(originalPayStatus)) {
            displayedStatus = mContext.getString(R.string.text_tv_unpaid);
        } else if ("1".equals(originalPayStatus)) {
            displayedStatus = mContext.getString(R.string.text_tv_paid);
        } else {
            displayedStatus = mContext
                .getString(R.string.payment_on_confirmation);
        }
        return displayedStatus;
    }

    /**
     * Adds one inflated row per item, then a footer naming the executing department. Departments
     * are de-duplicated by name in item order, and each keeps the location of its first item. An
     * empty item list adds only the footer, with its layout defaults.
     */
    private void insertIntoView(final List<RecipeItemDto> recipeItems,
            AutoScaleLinearLayout layoutRecipeItems, String payStatus) {
        // use departments list to judge whether has multiple
        // departments
        List<String> execDeptNames = new ArrayList<String>();
        List<String> execLocations = new ArrayList<String>();
        int size = recipeItems.size();
        RecipeItemDto recipeItem = null;
        for (int m = 0; m < size; m++) {

            recipeItem = recipeItems.get(m);

            View viewRecipeItemDetails = inflater.inflate(
                R.layout.lv_recipe_items, null);
            TextView tvItemName = (TextView) viewRecipeItemDetails
                .findViewById(R.id.tv_item_name);

            TextView tvItemCost = (TextView) viewRecipeItemDetails
                .findViewById(R.id.tv_item_cost);
            
            // Unpaid recipes at hospitals where NOPAYSHOWITEM is not supported show only a
            // category label: recipeType "0" gives the examine text, "1" gives the drug text, and
            // any other type leaves the layout's default text. In all other cases the item name is
            // wrapped at 12 characters.
            if(!NXHospServiceCode.NOPAYSHOWITEM.isSupport(hospId) && "0".equals(payStatus)){
                if ("0".equals(recipeItem.getRecipeType())) {
                    tvItemName.setText(mContext.getString(R.string.examine));

                } else if ("1".equals(recipeItem.getRecipeType())) {

                    tvItemName.setText(mContext.getString(R.string.drug));
                    
                }
            }else{
                String originalText = recipeItem.getItemName();
                tvItemName
                    .setText(fitText(originalText, 12));
            }
            
            // Cost reads as price, then X, then quantity; for example, 3.5 and 2 give "3.5X2".
            tvItemCost.setText(recipeItem.getItemPrice() + "X"
                + recipeItem.getItemNum());

            layoutRecipeItems.addView(viewRecipeItemDetails);

            String execDeptName = recipeItem.getExecDeptName();
            String execLocation = recipeItem.getExecLocation();

            // Names are matched with contains, so items with a null name also count together as
            // one department.
            if (!execDeptNames.contains(execDeptName)) {
                execDeptNames.add(execDeptName);
                execLocations.add(execLocation);
            }
        }

        View viewMultiDept = inflater.inflate(
            R.layout.layout_multi_departments, null);

        AutoScaleLinearLayout layoutExecLocation = (AutoScaleLinearLayout) viewMultiDept
            .findViewById(R.id.layout_exec_location);

        TextView tvExecDeptName = (TextView) viewMultiDept
            .findViewById(R.id.tv_exec_dept_name);
        ImageView ivMoreDepts = (ImageView) viewMultiDept
            .findViewById(R.id.iv_more_depts);

        // One department shows its name and location, each falling back to the ask-in-hospital
        // text when empty. More than one hides the location and shows a colored multi-department
        // label; both the label and the arrow open the item dialog.
        if (execDeptNames.size() == 1) {
            layoutExecLocation.setVisibility(View.VISIBLE);
            ivMoreDepts.setVisibility(View.GONE);

            TextView tvExecLocation = (TextView) viewMultiDept
                .findViewById(R.id.tv_exec_location);

            String execDeptName = execDeptNames.get(0);
            String execLocation = execLocations.get(0);
            if (!TextUtils.isEmpty(execDeptName)) {
                tvExecDeptName.setText(execDeptName);
            } else {
                tvExecDeptName.setText(mContext
                    .getString(R.string.please_ask_in_the_hospital));
            }

            if (!TextUtils.isEmpty(execLocation)) {
                tvExecLocation.setText(execLocation);
            } else {
                tvExecLocation.setText(mContext
                    .getString(R.string.please_ask_in_the_hospital));
            }

        } else if (execDeptNames.size() > 1) {
            layoutExecLocation.setVisibility(View.GONE);
            ivMoreDepts.setVisibility(View.VISIBLE);

            tvExecDeptName.setText(mContext
                .getString(R.string.multi_departments));
            tvExecDeptName.setTextColor(MULTI_DEPTS_INDICATOR_COLOR);
            tvExecDeptName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    indicatorOnClick(recipeItems);

                }
            });

            ivMoreDepts.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    indicatorOnClick(recipeItems);

                }
            });
        }

        layoutRecipeItems.addView(viewMultiDept);
    }

    /**
     * Splits data into lines of at most length characters. With length 12, a 30-character name
     * gives chunks 0-12 and 12-24, each followed by a newline, then the last 6 characters. A
     * 24-character name gives two lines with no trailing newline, and a null name throws.
     */
    private String fitText(String data, int length) {
        int n = 0;
        int totalLength = data.length();
        String fittedText = "";
        for (n = 0; n + length < totalLength; n = n + length) {
            fittedText = fittedText + data.substring(n, n + length) + "\n";
        }
        return fittedText + data.substring(n);
    }

    /**
     * Swaps in a new list and resets every tick and the total text. It does not call
     * notifyDataSetChanged, so rows are redrawn only when the list is next refreshed.
     */
    public void setData(List<RecipeDto> recipes) {
        this.recipes = recipes;
        initStatus();
    }

    /**
     * Rebuilds all state maps in one pass over recipes, with every tick false. For regNos A, A, B
     * in that order, the first A recipe and the B recipe get hasNewRegNo true, the second A recipe
     * gets false, and regNos becomes [A, B]. The shown total is reset to 0.00.
     */
    private void initStatus() {
        streamCheckStatus.clear();
        hasNewRegNo.clear();
        recipeCheckStatus.clear();
        regNos.clear();
        selectedRegNo = null;
        for (int m = 0; m < recipes.size(); m++) {
            String regNo = recipes.get(m).getRegNo();
            String recipeNo = recipes.get(m).getRecipeNo();
            if (!streamCheckStatus.containsKey(regNo)) {
                streamCheckStatus.put(regNo, false);
                regNos.add(regNo);
                hasNewRegNo.put(recipeNo, true);
            } else {
                hasNewRegNo.put(recipeNo, false);
            }
            recipeCheckStatus.put(recipeNo, false);
        }
        tvPaymentInteger.setText("0");
        tvPaymentDecimal.setText(".00");
    }

    /**
     * Handles a tap on a header or on a recipe body, told apart by the view id, then rebuilds
     * totalCost and recipeIds from recipeCheckStatus and writes the split total. position is the
     * row's index in recipes, captured when getView attached the listener.
     */
    private void indicatorOnClick(View v, int position) {
        totalCost = 0;
        recipeIds.clear();
        int id = v.getId();

        RecipeDto recipe = recipes.get(position);

        int size = recipes.size();

        String regNo = recipe.getRegNo();
        String recipeNo = recipe.getRecipeNo();
        String payStatus = recipe.getPayStatus();

        int m = 0;
        switch (id) {
            case R.id.layout_stream_header:
                // Tapping a ticked header unticks the stream and all its recipes and clears the
                // selection. Tapping an unticked header selects this regNo, ticks its unpaid
                // recipes and unticks every other recipe in the list; regNoMutex then ticks this
                // header and unticks all the others.
                if (streamCheckStatus.get(regNo)) {
                    // to unchecked current stream regNo and all recipes
                    // under
                    streamCheckStatus.put(regNo, false);

                    for (m = 0; m < size; m++) {
                        if (recipes.get(m).getRegNo().equals(regNo)) {
                            recipeCheckStatus.put(
                                recipes.get(m).getRecipeNo(),
                                false);
                        }
                    }

                    selectedRegNo = "";
                } else {
                    selectedRegNo = regNo;
                    // to checked current stream regNo and all recipes
                    // under
                    for (m = 0; m < size; m++) {
                        if (regNo.equals(recipes.get(m).getRegNo())
                            && "0".equals(recipes.get(m).getPayStatus())) {
                            recipeCheckStatus.put(
                                recipes.get(m).getRecipeNo(),
                                true);
                        } else {
                            recipeCheckStatus.put(
                                recipes.get(m).getRecipeNo(),
                                false);
                        }
                    }

                    // check stream regNo mutex
                    regNoMutex(regNo);
                }
                // notify data
                notifyDataSetChanged();
                break;

            case R.id.layout_recipe_details:

                // Unticking a recipe always unticks its header; the selection is cleared only once
                // no unpaid recipe of the regNo is still ticked.
                if (recipeCheckStatus.get(recipeNo)) {

                    // current recipe is checked, to uncheck current recipe
                    // and stream regNo if only current recipe is under
                    // check
                    recipeCheckStatus.put(recipeNo, false);
                    streamCheckStatus.put(regNo, false);

                    // if no recipe is checked
                    if (allRecipesUnchecked(regNo)) {
                        selectedRegNo = "";
                    }

                } else {
                    // current recipe is unchecked, to check current recipe
                    // and regNo id all recipes are under check

                    selectedRegNo = regNo;
                    // Ticking an unpaid recipe unticks the recipes of every other regNo, so ticks
                    // never span two streams. The header is ticked once all unpaid recipes of the
                    // regNo are ticked.
                    if ("0".equals(payStatus)) {
                        recipeCheckStatus.put(recipeNo, true);
                        if (allRecipesChecked(regNo)) {
                            // check stream regNo if all recipes are
                            // checked
                            streamCheckStatus.put(regNo, true);
                        }

                        // regNo mutex by recipe details
                        for (m = 0; m < size; m++) {
                            if (!regNo.equals(recipes.get(m).getRegNo())) {
                                recipeCheckStatus.put(recipes.get(m)
                                    .getRecipeNo(), false);
                            }
                        }
                    }
                    // check stream regNo mutex
                    regNoMutex(regNo);
                }
                notifyDataSetChanged();
                break;

            default:

                break;
        }

        // flash payment info
        for (m = 0; m < recipes.size(); m++) {
            // The total comes from the tick map alone, so it covers exactly the recipes drawn as
            // ticked. Fees and ids are parsed from strings, and a non-numeric value throws
            // NumberFormatException; ticked fees "10.2" and "2.3" sum to about 12.5.
            if (recipeCheckStatus.get(recipes.get(m).getRecipeNo())) {
                totalCost = totalCost
                    + Double.parseDouble(recipes.get(m).getRecipeFee());
                recipeIds
                    .add(Long.parseLong(recipes.get(m).getRecipeId()));
            }
        }
        // The total, rounded to cents, is split for display. For example, 12.5 gives "12" and
        // ".50".
        String paymentText = String.format(Locale.US, "%.2f", totalCost);
        // Locale.US keeps a dot as the separator, and %.2f always leaves two decimals, so dropping
        // the last three characters leaves the integer part; 0.0 gives "0.00" and then "0".
        String paymentInteger = paymentText.substring(0, paymentText.length() - 3);
        // decimal part is everything after the integer digits
        String paymentDecimal = paymentText.substring(paymentInteger.length());
        if (".0".equals(paymentDecimal)) {
            paymentDecimal = ".00";
        }
        tvPaymentInteger.setText(paymentInteger);
        tvPaymentDecimal.setText(paymentDecimal);
    }

    /**
     * Shows a dialog listing recipeItems through ItemMultiDeptsAdapter. Touches outside the dialog
     * do not close it; the close layout in the dialog view dismisses it.
     */
    private void indicatorOnClick(List<RecipeItemDto> recipeItems) {

        ItemMultiDeptsAdapter adapter = new ItemMultiDeptsAdapter(recipeItems,
            mContext);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View viewMultiDepts = inflater.inflate(R.layout.dialog_multi_departments, null);
        AutoScaleLinearLayout layoutCloseMultiDeptsDialog = (AutoScaleLinearLayout) viewMultiDepts
            .findViewById(R.id.layout_close_multi_depts_dialog);
        ListView listMultiDepartments = (ListView) viewMultiDepts
            .findViewById(R.id.list_multi_department);
        listMultiDepartments.setAdapter(adapter);
        final AlertDialog dialog = builder.setView(viewMultiDepts)
            .create();
        dialog.setCanceledOnTouchOutside(false);
        layoutCloseMultiDeptsDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the field itself, so its contents change with the next tap.
     */
    public Set<Long> getRecipeIds() {
        return recipeIds;
    }

    public String getSelectedRegNo() {
        return selectedRegNo;
    }

    /**
     * True when every unpaid recipe of regNo is ticked. Paid recipes and other regNos are ignored,
     * and a regNo with no unpaid recipe gives true. The tick is read for every recipe in the list,
     * so each recipe must have a map entry.
     */
    private boolean allRecipesChecked(String regNo) {
        boolean allChecked = true;
        for (int m = 0; m < recipes.size(); m++) {
            RecipeDto recipe = recipes.get(m);
            boolean checkStatus = recipeCheckStatus.get(recipe.getRecipeNo());

            if (regNo.equals(recipe.getRegNo())
                && "0".equals(recipe.getPayStatus())) {
                if (allChecked && checkStatus) {
                    allChecked = true;
                } else {
                    allChecked = false;
                }
            }
        }
        return allChecked;
    }

    /**
     * True when no unpaid recipe of regNo is ticked; it is also true when the regNo has no unpaid
     * recipe.
     */
    private boolean allRecipesUnchecked(String regNo) {
        boolean allUnchecked = true;
        int size = recipes.size();

        for (int m = 0; m < size; m++) {
            RecipeDto recipe = recipes.get(m);
            if (regNo.equals(recipe.getRegNo())
                && "0".equals(recipe.getPayStatus())) {
                if (allUnchecked
                    && !recipeCheckStatus.get(recipe.getRecipeNo())) {
                    allUnchecked = true;
                } else {
                    allUnchecked = false;
                }
            }
        }
        return allUnchecked;
    }

    /**
     * True when every recipe of regNo has a status other than "0"; a regNo with no recipes in the
     * list also gives true.
     */
    private boolean allRecipesPaid(String regNo) {
        boolean allPaid = true;
        RecipeDto recipe = null;
        int size = recipes.size();
        for (int m = 0; m < size; m++) {
            recipe = recipes.get(m);
            if (regNo.equals(recipe.getRegNo())) {
                if (allPaid && !"0".equals(recipe.getPayStatus())) {
                    allPaid = true;
                } else {
                    allPaid = false;
                }
            }
        }
        return allPaid;
    }

    /**
     * Ticks this regNo's header when all its unpaid recipes are ticked, then unticks every other
     * header, so at most one stream header is ticked.
     */
    private void regNoMutex(String regNo) {
        if (allRecipesChecked(regNo)) {
            streamCheckStatus.put(regNo, true);
        }
        int size = regNos.size();
        for (int m = 0; m < size; m++) {
            if (!regNo.equals(regNos.get(m))) {
                streamCheckStatus.put(regNos.get(m), false);
            }
        }
    }
}
