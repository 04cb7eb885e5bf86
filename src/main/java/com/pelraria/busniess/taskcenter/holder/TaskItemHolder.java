/*
 * Binds one task-center entry to a list row: an icon, a title that may carry a coloured progress
 * suffix, a description, a coin reward and a task button. The static create method inflates layout
 * gz, and the constructor looks up each child view once, so bind only sets content. bind first
 * passes the item to BaseHolder and to the button view. It then takes either a type "2" path,
 * where reward and title depend on progress and config, or a plain path. Finally it sets the icon
 * from a resource id or through ImageLoader.
 */
package com.pelraria.busniess.taskcenter.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;
import com.pelraria.busniess.taskcenter.view.TaskItemButtonView;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.NumberUtils;
import com.pelraria.yuezou.R;

public class TaskItemHolder extends BaseHolder {
    private ImageView icon;
    private TextView title;
    private TextView desc;
    private TextView coin;
    private ImageView coinIcon;
    private TaskItemButtonView taskButton;

    public TaskItemHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.ie);
        title = itemView.findViewById(R.id.a2w);
        desc = itemView.findViewById(R.id.a2u);
        coin = itemView.findViewById(R.id.a2v);
        taskButton = itemView.findViewById(R.id.x7);
        coinIcon = itemView.findViewById(R.id.io);
    }

    public static TaskItemHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.gz, parent, false);
        return new TaskItemHolder(view);
    }

    @Override
    public void bind(Context context, TaskCenterItemBean itemBean, int position) {
        super.bind(context, itemBean, position);

        taskButton.bindTask(itemBean);

        desc.setText(itemBean.getDes() + "");
        // Type "2" items other than id "13" take their reward from the per-step config list and
        // may show progress; every other item shows its title and coin as given.
        if ("2".equals(itemBean.getType()) && !"13".equals(itemBean.getId())) {
            // With status 1 the current step is one below finish: finish 3 with status 1 reads
            // config index 2. A null config or an index outside the list keeps the getCoin value.
            int showFinish = itemBean.getFinish();
            if (itemBean.getStatus() == 1) {
                showFinish = showFinish - 1;
            }

            String rewardNum = itemBean.getCoin();
            if (itemBean.getConfig() != null && showFinish < itemBean.getConfig().size() && showFinish >= 0) {
                rewardNum = itemBean.getConfig().get(showFinish);
            }
            // Id 29 with a reward that parses to 0 hides both the amount and the coin icon. Both
            // branches set visibility explicitly, so a hidden icon from an earlier bind does not
            // carry over.
            if ((NumberUtils.parseInt(itemBean.getId()) == 29) && NumberUtils.parseInt(rewardNum) == 0) {
                coin.setText("");
                coinIcon.setVisibility(View.GONE);
            } else {
                coin.setText("+" + rewardNum);
                coinIcon.setVisibility(View.VISIBLE);
            }

            String titleText = itemBean.getTitle();
            //15、29 不显示进度
            if (!"15".equals(itemBean.getId()) && !"29".equals(itemBean.getId())
                    && ((itemBean.getNum() >= itemBean.getFinish() && itemBean.getNum() != 0) || ("12".equals(itemBean.getId()) & itemBean.getNum() > 0))) {
                // The suffix shows when num is at least finish and nonzero, or for id "12"
                // whenever num is positive. With title "Run", finish 2 and num 5, the text is
                // "Run(2/5)". The red span runs from 4 to 5, covering just the finish digits. The
                // 32px size span runs from 3 to the end, covering "(2/5)".
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String num = "(" + itemBean.getFinish();
                builder.append(titleText).append(num).append("/" + itemBean.getNum() + ")");
                ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.jn));
                builder.setSpan(redSpan, titleText.length() + 1, titleText.length() + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(32, false);//第二个参数boolean dip，如果为true，表示前面的字体大小单位为dip，否则为像素。
                builder.setSpan(textSize, titleText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setText(builder);
            } else {
                title.setText(itemBean.getTitle());
            }
        } else {
            title.setText(itemBean.getTitle());
            coin.setText("+" + itemBean.getCoin());
            coinIcon.setVisibility(View.VISIBLE);
        }
        if (itemBean.isShowDefaultTask()) {
            // For built-in default tasks the icon field holds a drawable resource id as text,
            // which is parsed to an int. Otherwise the value goes to ImageLoader as an image
            // source.
            icon.setImageResource(NumberUtils.parseInt(itemBean.getIcon()));
        } else {
            ImageLoader.load(context,icon, itemBean.getIcon());
        }
    }
}
